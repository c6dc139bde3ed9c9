/*
 * Asks for a group name and returns the typed text under the "name" extra with RESULT_OK; the back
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

/**输入小组名称
 */
public class TeamNameActivity extends BaseProtocolActivity implements View.OnClickListener{ 
	
	private TextView tv_tijiao;
	private EditText ed_shuru;
	
	public TeamNameActivity() {
		super(R.layout.activity_team_name);
	}
	
	@Override
	public void findIds() {
		initTitle("输入小组名称");
		tv_tijiao=(TextView) findViewById(R.id.tv_tijiao);
		ed_shuru=(EditText) findViewById(R.id.ed_shuru);
	}
	@Override
	public void initViews() {
		title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TeamNameActivity.this.finish();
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
			Intent it = new Intent();
			// The text is passed back without checks, so an empty field gives an empty string.
			it.putExtra("name", ed_shuru.getText().toString());
			setResult(RESULT_OK, it);
			this.finish();
			break;
		default:
			break;
		}
	}
	}
