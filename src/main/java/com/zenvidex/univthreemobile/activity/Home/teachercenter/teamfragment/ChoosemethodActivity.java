/*
 * Offers two query methods and returns the tapped one to the caller as label text in the "method"
 * extra, with RESULT_OK, then closes. Pressing the back icon finishes with no result set, so the
 * caller never sees RESULT_OK from it.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.wocai.teamlibrary.net.BaseModel;

public class ChoosemethodActivity extends BaseProtocolActivity implements OnClickListener{

	private LinearLayout ll_method_one;
	private LinearLayout ll_method_two;
	private TextView tv_one;
	private TextView tv_two;
	private String method="";
	public ChoosemethodActivity() {
		super(R.layout.activity_choosemethod);
	}

	@Override
	public void findIds() {
		initTitle("选择查询方式");
		ll_method_one=(LinearLayout)findViewById(R.id.ll_method_one);
		ll_method_two=(LinearLayout)findViewById(R.id.ll_method_two);
		tv_one=(TextView)findViewById(R.id.tv_one);
		tv_two=(TextView)findViewById(R.id.tv_two);
	}

	@Override
	public void initViews() {
		// The back icon closes without calling setResult, which the caller can treat as a cancel.
		title.setLeftIcon(R.drawable.ic_backtobefore, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_method_one.setOnClickListener(this);
		ll_method_two.setOnClickListener(this);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Row one maps to tv_one and row two maps to tv_two. Any other view id matches no case,
		// and nothing happens.
		switch (v.getId()) {
		case R.id.ll_method_one:
			intent=new Intent();
			intent.putExtra("method", tv_one.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.ll_method_two:
			intent=new Intent();
			intent.putExtra("method", tv_two.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}
}
