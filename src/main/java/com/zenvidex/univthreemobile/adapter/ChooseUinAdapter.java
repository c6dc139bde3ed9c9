/*
 * Renders UnitObj entries as rows of unit name plus a check image that is visible only for
 * selected units, using the item_choose_obj layout. ViewHolder objects kept in each row's tag
 * avoid repeated view lookups when the list recycles rows. Selection state lives on each UnitObj,
 * so toggling it and notifying the adapter happen outside this class.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.UnitObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class ChooseUinAdapter extends BaseListAdapter {

	public ChooseUinAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_choose_obj, null);
			holder=new ViewHolder();
			holder.tv_class_obj=(TextView)convertView.findViewById(R.id.tv_class_obj);
			holder.iv_choose_obj=(ImageView)convertView.findViewById(R.id.iv_choose_obj);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The cast assumes every list element is a UnitObj; any other type throws
		// ClassCastException here.
		UnitObj obj = (UnitObj) mList.get(position);
		
		holder.tv_class_obj.setText(obj.getUnitname());
		// Setting GONE explicitly matters for recycled rows, which would otherwise keep the
		// previous unit's check.
		if (obj.isSelect()) {
			holder.iv_choose_obj.setVisibility(View.VISIBLE);
		} else {
			holder.iv_choose_obj.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView tv_class_obj;
		ImageView iv_choose_obj;
	}

}
