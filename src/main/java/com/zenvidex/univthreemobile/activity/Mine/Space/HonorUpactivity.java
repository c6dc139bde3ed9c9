package com.zenvidex.univthreemobile.activity.Mine.Space;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.wocai.teamlibrary.net.BaseModel;

/**
 * 晋级须知: the promotion rules (points needed for each level), a static page.
 */
public class HonorUpactivity extends BaseProtocolActivity {

	public HonorUpactivity() {
		super(R.layout.act_honor_up);
	}

	@Override
	public void findIds() {
		initTitle("晋级须知");
	}

	@Override
	public void initViews() {

	}

	@Override
	public void onTaskSuccess(BaseModel result) {

	}
}
