/*
 * Binds each ChooseCommObj in the inherited list to a row showing its name, with a check image
 * shown only while the item reports itself selected. Rows are recycled through a ViewHolder stored
 * as the view's tag, so the child lookups run once per inflated row, not on every bind. The
 * adapter only reads the selection flag; changing it and refreshing the list happen outside this
 * class.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ChooseCommObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class ChooseObjNotOneAdapter extends BaseListAdapter {

	public ChooseObjNotOneAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_choose_obj_notone, null);
			holder=new ViewHolder();
			holder.tv_class_obj=(TextView)convertView.findViewById(R.id.tv_class_obj);
			holder.iv_choose_obj=(ImageView)convertView.findViewById(R.id.iv_choose_obj);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The cast assumes every list element is a ChooseCommObj; any other type throws
		// ClassCastException here.
		ChooseCommObj mObj = (ChooseCommObj) mList.get(position);
		
		holder.tv_class_obj.setText(mObj.getName());
		
		// Both branches set visibility because a recycled row may still show the check of the item
		// it last displayed.
		if (mObj.isselect()) {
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
