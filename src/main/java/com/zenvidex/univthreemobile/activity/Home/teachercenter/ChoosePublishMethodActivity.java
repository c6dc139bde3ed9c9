/*
 * Offers two publishing methods as tappable layouts and returns the chosen one as a one-letter
 * code. Tapping the first layout yields "U" and the second "L". Either way the code is put in the
 * "method" extra of a RESULT_OK result and the screen closes. findIds also sets up the title that
 * initViews then gives a back icon.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.wocai.teamlibrary.net.BaseModel;

/***
 * 选择布置方式
 */
public class ChoosePublishMethodActivity extends BaseProtocolActivity implements
		View.OnClickListener {
	private LinearLayout ll_classcorner_one;
	private LinearLayout ll_classcorner_two;
	private ImageView iv_one;
	private ImageView iv_two;

	/**
	 * method holds the code of the last tapped option and is only set inside onClick.
	 */
	private String method = "";

	public ChoosePublishMethodActivity() {
		super(R.layout.activity_choose_class_orner);
	}

	@Override
	public void findIds() {
		// The title is initialised here, not in initViews, which uses title.
		initTitle("选择布置方式");
		ll_classcorner_one = (LinearLayout) findViewById(R.id.ll_classcorner_one);
		ll_classcorner_two = (LinearLayout) findViewById(R.id.ll_classcorner_two);
		iv_one = (ImageView) findViewById(R.id.iv_one);
		iv_two = (ImageView) findViewById(R.id.iv_two);
	}

	@Override
	public void initViews() {
		title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_classcorner_one.setOnClickListener(this);
		ll_classcorner_two.setOnClickListener(this);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
	}

	@Override
	public void onClick(View v) {
		// Both branches mark the choice, store the code and finish. Only the code and the check
		// mark that is shown differ.
		switch (v.getId()) {

		case R.id.ll_classcorner_one:
			pickvisibile(1);
			method = "U";
			Intent intent = new Intent();
			intent.putExtra("method", method);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.ll_classcorner_two:
			pickvisibile(2);
			method = "L";
			Intent intent1 = new Intent();
			intent1.putExtra("method", method);
			setResult(RESULT_OK, intent1);
			finish();
			break;
		}
	}

	/**
	 * Both markers are hidden first so at most one shows. i = 1 shows iv_one, i = 2 shows iv_two,
	 * and any other value leaves both hidden.
	 */
	public void pickvisibile(int i) {
		iv_one.setVisibility(View.GONE);
		iv_two.setVisibility(View.GONE);
		switch (i) {
		case 1:
			iv_one.setVisibility(View.VISIBLE);
			break;
		case 2:
			iv_two.setVisibility(View.VISIBLE);
			break;
		}
	}
}
