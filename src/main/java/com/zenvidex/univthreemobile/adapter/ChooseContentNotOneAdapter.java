/*
 * Lists ParpeObj items by title in item_choose_content_notone rows, showing the row's image view
 * only when the item's isOpen() is true. Row views are reused through a ViewHolder kept in the
 * view tag.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ParpeObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class ChooseContentNotOneAdapter extends BaseListAdapter {

	public ChooseContentNotOneAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_choose_content_notone, null);
			holder = new ViewHolder();

			holder.tv_class_obj = (TextView) convertView
					.findViewById(R.id.tv_class_obj);

			holder.iv_choose_obj = (ImageView) convertView
					.findViewById(R.id.iv_choose_obj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every list item must be a ParpeObj, or this cast throws ClassCastException.
		ParpeObj mObj=(ParpeObj)mList.get(position);
		holder.tv_class_obj.setText(mObj.getTitle());
		
		// Visibility is set in both branches, so a recycled row takes on the state of the item now
		// bound; the adapter only reads isOpen and never changes it.
		if(mObj.isOpen()){
			holder.iv_choose_obj.setVisibility(View.VISIBLE);
		}
		else{
			holder.iv_choose_obj.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	 private class ViewHolder {
	        TextView tv_class_obj;
	        ImageView iv_choose_obj;
	    }

}
