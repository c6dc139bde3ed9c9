/*
 * Lists LessonObj items by lesson name in item_choose_obj rows, reusing each row's views through a
 * ViewHolder stored in the view tag.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.LessonObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class ChoLessonAdapter extends BaseListAdapter {

	public ChoLessonAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// child views are cached in the tag; otherwise the cached holder is read back and
		// findViewById is not repeated.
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
		// Every list item must be a LessonObj, or this cast throws ClassCastException.
		LessonObj mObj=(LessonObj)mList.get(position);
		holder.tv_class_obj.setText(mObj.getLessonname());
		
		return convertView;
	}

	 private class ViewHolder {
	        TextView tv_class_obj;
	        ImageView iv_choose_obj;
	    }

}
