/*
 * Asks for a number and returns the typed text under the "number" extra with RESULT_OK; the back
 * icon closes the screen without setting a result.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.wocai.teamlibrary.net.BaseModel;

/**输入人数
 */
public class NumberActivity extends BaseProtocolActivity implements View.OnClickListener{

	private TextView tv_tijiao;
	private EditText ed_shuru;

	public NumberActivity() {
		super(R.layout.activity_number);
	}

	@Override
	public void findIds() {
		initTitle("输入目前成员");
		tv_tijiao=(TextView) findViewById(R.id.tv_tijiao);
		ed_shuru=(EditText) findViewById(R.id.ed_shuru);
	}
	@Override
	public void initViews() {
		title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NumberActivity.this.finish();
			}
		});
		tv_tijiao.setOnClickListener(this);
	}
	@Override
	public void onTaskSuccess(BaseModel result) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tijiao:
			Intent intent = new Intent();
			// The text is passed back without checks, so an empty field gives an empty string.
			intent.putExtra("number", ed_shuru.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
}
