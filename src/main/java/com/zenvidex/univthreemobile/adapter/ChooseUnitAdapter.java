package com.zenvidex.univthreemobile.adapter;

import com.wocai.teamlibrary.activity.BaseActivity;

import java.util.List;

/**
 * UnitObj rows for ChooseUnitActivity: the same rows as ChooseUinAdapter (unit name plus a mark
 * while isSelect() is true).
 */
public class ChooseUnitAdapter extends ChooseUinAdapter {

	public ChooseUnitAdapter(BaseActivity context, List list) {
		super(context, list);
	}

}
