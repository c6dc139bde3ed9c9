/*
 * Shows top-level messages with avatar, name, content, minute-precision time and a floor label,
 * and nests each message's replies in a child list. The reply area and the delete button both call
 * the same listener method with the row position. The receiver can tell the two apart only through
 * the view passed in.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.LeaveListObj;
import com.zenvidex.univthreemobile.widgets.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.DateUtil;

import java.util.List;

public class MyLeaveMessageAdapter extends BaseListAdapter {
	
	/**
	 * This field holds only the child adapter of the row bound last, because every getView call
	 * overwrites it.
	 */
	private OtherVisitorChildAdapter adapter;
	public MyLeaveMessageAdapter(BaseActivity context, List list) {
		super(context, list, R.drawable.ic_default_head,0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.item_view_leavemessage, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_numlou = (TextView) convertView.findViewById(R.id.tv_numlou);
			
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_response_date = (TextView) convertView.findViewById(R.id.tv_response_date);
			holder.tv_response_name = (TextView) convertView.findViewById(R.id.tv_response_name);
			holder.tv_response_mark = (TextView) convertView.findViewById(R.id.tv_response_mark);
			holder.tv_response_lou = (TextView) convertView.findViewById(R.id.tv_response_lou);
			holder.ll_reply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
			
			holder.lv_child = (MyListView) convertView.findViewById(R.id.lv_child);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}  
		
		LeaveListObj obj = (LeaveListObj) mList.get(position);
		
		// A fresh child adapter is built from this message's reply list on each bind, so a
		// recycled row never keeps another message's replies.
		adapter =new OtherVisitorChildAdapter(context, obj.getReplyList());
		holder.lv_child.setAdapter(adapter);
		
		ImageLoader.getInstance().displayImage(obj.getAvatar(), holder.iv_head, options);
		holder.tv_name.setText(obj.getNickname());
		holder.tv_mark.setText(obj.getContent());
		// The seconds field is dropped: a created value in yyyy-MM-dd HH:mm:ss form is shown as
		// yyyy-MM-dd HH:mm.
		holder.tv_date.setText(DateUtil.format(obj.getCreated(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
		// The floor label is position plus one, so the first message reads 第1楼.
		holder.tv_numlou.setText("第"+(position+1)+"楼");
		holder.ll_reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
				
			}
		});
		
		// Delete sends the same callback as the reply area, and only the view argument v tells
		// which of the two was tapped.
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
				
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		ImageView iv_head;
		TextView tv_name,tv_mark,tv_date,tv_numlou;
		TextView tv_delete,tv_response_date,tv_response_name,tv_response_mark,tv_response_lou;
		MyListView lv_child;
		LinearLayout ll_reply;
	}

}
