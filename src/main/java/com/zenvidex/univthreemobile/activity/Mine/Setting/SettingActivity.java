/*
 * Settings menu with two rows: one opens the basic-info screen for a result, the other opens
 * password change. A successful result from the basic-info screen is passed on as this activity's
 * own RESULT_OK, so the screen that opened settings learns of the change.
 */
package com.zenvidex.univthreemobile.activity.Mine.Setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.wocai.teamlibrary.net.BaseModel;

public class SettingActivity extends BaseProjectActivity implements View.OnClickListener {
	private LinearLayout ll_set_basemessage, ll_set_change_password;
	
	public SettingActivity() {
		super(R.layout.act_set);
	}

	@Override
	public void findIds() {
		initTitle("设置");
		ll_set_basemessage = (LinearLayout) findViewById(R.id.ll_set_basemessage);
		ll_set_change_password = (LinearLayout) findViewById(R.id.ll_set_change_password);
		
	}

	@Override
	public void initViews() {
		// The back icon only finishes this screen; any result set earlier is still delivered.
		title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_set_basemessage.setOnClickListener(this);
		ll_set_change_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_set_basemessage:
			// Request code 1 ties this launch to the check in onActivityResult.
			startActivityForResult(BaseMessageActivity.class, null, 1);
			break;
		case R.id.ll_set_change_password:
			startActivity(ChangePasswordActivity.class);
			break;

		}
	}
	
	@Override
	public void onTaskSuccess(BaseModel result) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 1 is forwarded; a cancelled edit leaves this activity's
		// result unset.
		if(requestCode == 1 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
		}
	}
	
}
