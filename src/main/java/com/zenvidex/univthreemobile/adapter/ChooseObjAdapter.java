/*
 * Shows each list item as text in item_choose_obj rows, reusing row views through a ViewHolder
 * kept in the view tag.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class ChooseObjAdapter extends BaseListAdapter {

	public ChooseObjAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_choose_obj, null);
			holder = new ViewHolder();
			
			holder.tv_class_obj = (TextView) convertView
					.findViewById(R.id.tv_class_obj);
			
			holder.iv_choose_obj = (ImageView) convertView
					.findViewById(R.id.iv_choose_obj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any item type works because the label comes from toString(); a list of Strings shows
		// each string as it is, and a null item throws NullPointerException here.
		holder.tv_class_obj.setText(mList.get(position).toString());
		return convertView;
	}

	 private class ViewHolder {
	        TextView tv_class_obj;
	        ImageView iv_choose_obj;
	    }

}
