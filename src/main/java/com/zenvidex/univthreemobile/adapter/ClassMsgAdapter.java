/*
 * Lists ClassMsgModel messages with their creation time and content, alternating orange and blue
 * decorations by row. The status passed to the constructor stays fixed for the adapter's lifetime
 * and decides whether the first row carries the new-message marker. Every visual choice depends on
 * position, so reordering the list moves the marker and colours with it.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ClassMsgModel;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class ClassMsgAdapter extends BaseListAdapter {

/**
 * Compared with "1" on each bind; a null status simply hides the marker.
 */
String status;
	
	public ClassMsgAdapter(BaseActivity context, List list,String status) {
		super(context, list);
		this.status=status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_lv_class_msg, null);
			holder=new ViewHolder();
			holder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
			holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			holder.im_top=(ImageView)convertView.findViewById(R.id.im_top);
			holder.iv_point=(ImageView)convertView.findViewById(R.id.iv_point);
			holder.iv_isnew=(ImageView)convertView.findViewById(R.id.iv_isnew);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ClassMsgModel obj = (ClassMsgModel) mList.get(position);
	
		// Only position 0 can get the marker, and only when status is "1"; every other row hides
		// it so recycled rows lose it.
		if ("1".equals(status)&&position==0) {
			holder.iv_isnew.setVisibility(View.VISIBLE);
		}else {
			holder.iv_isnew.setVisibility(View.GONE);
		}
		
		// Even positions (0, 2, 4) get orange and odd ones blue, and both images change together
		// so the bullet always matches the header.
		if (position%2==0) {
			holder.iv_point.setImageResource(R.drawable.ic_round_oringer);
			holder.im_top.setBackgroundResource(R.drawable.im_cls_msg_orange);
		}else {
			holder.iv_point.setImageResource(R.drawable.ic_blue_point);
			holder.im_top.setBackgroundResource(R.drawable.im_cls_msg_blue);
		}
		
		holder.tv_time.setText(obj.getCreated());
		holder.tv_content.setText(obj.getContent());
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView tv_content;
		TextView tv_time;
		ImageView im_top;
		ImageView iv_point;
		ImageView iv_isnew;
	}

}
