/*
 * Binds reply entries into nested rows that show the replier's true name, the content, a
 * minute-precision time and a floor label. Both message adapters create one instance of it per
 * message row.
 */
package com.zenvidex.univthreemobile.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ReplyList;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.DateUtil;

import java.util.List;

/**
 * 游客二级留言适配器
 */
public class OtherVisitorChildAdapter extends BaseListAdapter {


	public OtherVisitorChildAdapter(Activity context, List mList) {
		// It takes a plain Activity, and the default head drawable is passed on to the base
		// adapter.
		super(context, mList, R.drawable.ic_default_head, 0);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// It inflates through the inherited mInflater rather than calling
			// LayoutInflater.from(context).
			view = mInflater.inflate(R.layout.lv_item_other_visitor_child, null);
			holder.tv_response_name = (TextView)view.findViewById(R.id.tv_response_name);
			holder.tv_response_mark = (TextView)view.findViewById(R.id.tv_response_mark);
			holder.tv_response_date = (TextView) view.findViewById(R.id.tv_response_date);
			holder.tv_response_lou = (TextView) view.findViewById(R.id.tv_response_lou);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ReplyList obj = (ReplyList) this.mList.get(i);
		holder.tv_response_name.setText(obj.getTruename());
		// Floor numbering restarts at 1 inside each reply list, so a second reply reads 2楼
		// whatever the parent message's floor is.
		holder.tv_response_lou.setText((i+1)+"楼");
		holder.tv_response_mark.setText(obj.getContent());
		holder.tv_response_date.setText(DateUtil.format(obj.getCreated(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
		
		return view;
	}

	private class ViewHolder {
		TextView tv_response_name;
		TextView tv_response_mark;
		TextView tv_response_date;
		TextView tv_response_lou;
	}

}
