/*
 * Displays the message list without interaction: avatar, name, content, minute-precision time,
 * floor label and a nested reply list bound per row. No click listeners are attached, so rows send
 * no callbacks.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.LeaveListObj;
import com.zenvidex.univthreemobile.widgets.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.DateUtil;

import java.util.List;

public class OtherLeaveMessageAdapter extends BaseListAdapter {
	
	/**
	 * This field holds only the adapter of the most recently bound row, because each getView call
	 * overwrites it.
	 */
	private OtherVisitorChildAdapter adapter;

	public OtherLeaveMessageAdapter(BaseActivity context, List list) {
		super(context, list, R.drawable.ic_default_head,0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.item_view_otherleavemessage, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_numlou = (TextView) convertView.findViewById(R.id.tv_numlou);
			
			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			holder.tv_response_date = (TextView) convertView.findViewById(R.id.tv_response_date);
			holder.tv_response_name = (TextView) convertView.findViewById(R.id.tv_response_name);
			holder.tv_response_mark = (TextView) convertView.findViewById(R.id.tv_response_mark);
			holder.tv_response_lou = (TextView) convertView.findViewById(R.id.tv_response_lou);
			
			holder.lv_child = (MyListView) convertView.findViewById(R.id.lv_child);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		LeaveListObj obj = (LeaveListObj) mList.get(position);
		
		// The child adapter is rebuilt from this message's replies on every bind, which stops a
		// recycled row from showing another message's replies.
		adapter =new OtherVisitorChildAdapter(context, obj.getReplyList());
		holder.lv_child.setAdapter(adapter);
		
		ImageLoader.getInstance().displayImage(obj.getAvatar(), holder.iv_head, options);
		holder.tv_name.setText(obj.getNickname());
		holder.tv_mark.setText(obj.getContent());
		// The seconds are dropped, turning yyyy-MM-dd HH:mm:ss into yyyy-MM-dd HH:mm.
		holder.tv_date.setText(DateUtil.format(obj.getCreated(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
		// The floor label is position plus one, so the third message reads 第3楼.
		holder.tv_numlou.setText("第"+(position+1)+"楼");
		
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView iv_head;
		TextView tv_name,tv_mark,tv_date,tv_numlou;
		TextView tv_line,tv_response_date,tv_response_name,tv_response_mark,tv_response_lou;
		MyListView lv_child;
	}

}
