/*
 * Lists LessonObj items by lesson name in item_choose_obj_notone rows, showing the row's image
 * view only for lessons whose isSelect() is true. Row views are reused through a ViewHolder kept
 * in the view tag.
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

public class ChooseLessonAdapter extends BaseListAdapter {

	public ChooseLessonAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_choose_obj_notone, null);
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
		
		// Visibility is set in both branches, so a recycled row does not carry over the previous
		// lesson's selection; the selected flag is read from the LessonObj and not changed here.
		if(mObj.isSelect()){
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
