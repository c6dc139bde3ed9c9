/*
 * Static usage-help screen: the base activity inflates act_using_help, only the title is set, and
 * no requests are made, so onTaskSuccess stays empty.
 */
package com.zenvidex.univthreemobile.activity.Mine.Setting;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.wocai.teamlibrary.net.BaseModel;

public class UsingHelpActivity extends BaseProjectActivity {
	
	public UsingHelpActivity() {
		super(R.layout.act_using_help);
	}

	@Override
	public void findIds() {
		initTitle("使用帮助");
	}

	@Override
	public void initViews() {

	}

	@Override
	public void onTaskSuccess(BaseModel result) {

	}
}
