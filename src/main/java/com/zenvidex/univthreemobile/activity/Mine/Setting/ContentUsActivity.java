/*
 * Static contact-us screen: the base activity inflates act_content_us, only the title is set, and
 * no requests are made, so onTaskSuccess has nothing to handle.
 */
package com.zenvidex.univthreemobile.activity.Mine.Setting;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.wocai.teamlibrary.net.BaseModel;

public class ContentUsActivity extends BaseProjectActivity {
	
	public ContentUsActivity() {
		super(R.layout.act_content_us);
	}

	@Override
	public void findIds() {
		initTitle("联系我们");
	}

	@Override
	public void initViews() {

	}

	@Override
	public void onTaskSuccess(BaseModel result) {

	}
}
