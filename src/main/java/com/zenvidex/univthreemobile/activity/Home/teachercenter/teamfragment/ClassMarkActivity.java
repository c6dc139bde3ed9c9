/*
 * Collects a free-text class introduction and returns it to the caller. Tapping the submit text
 * puts the EditText's current content, which may be empty, into the "content" extra with RESULT_OK
 * and closes the screen. The back icon closes the screen with no result.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.utils.DeviceUtil;
import com.wocai.teamlibrary.net.BaseModel;

/**
 * 班级简介
 * 
 */
public class ClassMarkActivity extends BaseProtocolActivity implements
		OnClickListener {

	private TextView tv_tijiao;
	private EditText ed_shuru;

	public ClassMarkActivity() {
		super(R.layout.activity_class_mark);
	}

	@Override
	public void findIds() {
		initTitle("输入班级简介");
		tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
		ed_shuru = (EditText) findViewById(R.id.ed_shuru);
	}

	@Override
	public void initViews() {
		title.setLeftIcon(R.drawable.ic_backtobefore, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_tijiao.setOnClickListener(this);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The soft keyboard is hidden whenever the screen pauses, so it does not stay open over
		// the caller after submit or back.
		DeviceUtil.hideKeyboard(ClassMarkActivity.this, ed_shuru);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_tijiao:
			intent = new Intent();
			// No length or blank check is made here, so an empty string is returned as is.
			intent.putExtra("content", ed_shuru.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

}
