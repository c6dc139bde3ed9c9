package com.zenvidex.univthreemobile.adapter;

import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * HomeBaseActivity 中各 Fragment 所用列表的适配器基类，context 即 HomeBaseActivity。
 */
public abstract class BaseListFragAdapter extends BaseListAdapter {
	protected HomeBaseActivity context;

	public BaseListFragAdapter(HomeBaseActivity context, List list) {
		super(context, list);
		this.context = context;
	}
}
