/*
 * Static screen describing the trophy and medal incentive rules, built on the protocol base
 * activity from act_chep_method; it only sets the title.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space;

import android.view.View;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.wocai.teamlibrary.net.BaseModel;

public class ChepMethodActivity extends BaseProtocolActivity implements View.OnClickListener {
	
	public ChepMethodActivity() {
		super(R.layout.act_chep_method);
	}

	@Override
	public void findIds() {
		initTitle("奖杯奖章激励方式");
	}

	@Override
	public void initViews() {

	}

	@Override
	public void onTaskSuccess(BaseModel result) {

	}

	/**
	 * No view registers this listener, so nothing reaches it.
	 */
	@Override
	public void onClick(View v) {

	}
}
