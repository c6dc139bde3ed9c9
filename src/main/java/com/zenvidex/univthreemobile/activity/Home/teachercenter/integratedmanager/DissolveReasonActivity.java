/*
 * Collects a free-text dissolve reason and, when the submit label is tapped, returns it to the
 * caller as the "reason" extra with RESULT_OK. The back icon just finishes, and no request is made
 * here, so onTaskSuccess has nothing to handle.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.wocai.teamlibrary.net.BaseModel;

public class DissolveReasonActivity extends BaseProtocolActivity implements OnClickListener {

	
	private TextView tv_tijiao;
	private EditText ed_shuru;
	
	public DissolveReasonActivity() {
		super(R.layout.activity_dissolve_reason);
	}

	@Override
	public void findIds() {
		initTitle("输入解散原因");
		tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
		ed_shuru = (EditText) findViewById(R.id.ed_shuru);
	}

	@Override
	public void initViews() {
		// Finishing without setResult gives the caller a cancelled result.
		title.setLeftIcon(R.drawable.ic_backtobefore, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tijiao:
				Intent intent = new Intent();
				// The text is returned exactly as typed, even when empty.
				intent.putExtra("reason", ed_shuru.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
	}
}
