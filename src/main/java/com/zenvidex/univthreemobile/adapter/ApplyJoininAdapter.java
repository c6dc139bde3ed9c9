/*
 * Lists TeamObj classes that a user can apply to join, one row per class showing a numbered class
 * name, a member count, the teacher and a status label. Rows are recycled through a ViewHolder
 * tag. The status label shows the join state and, only for status 0, forwards taps to the
 * inherited listener with the row position.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.TeamObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class ApplyJoininAdapter extends BaseListAdapter {

	public ApplyJoininAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_apply_join_adapter, null);
			holder = new ViewHolder();

			holder.tv_join_name = (TextView) convertView
					.findViewById(R.id.tv_join_name);
			holder.tv_join_num = (TextView) convertView
					.findViewById(R.id.tv_join_num);
			holder.tv_pass = (TextView) convertView.findViewById(R.id.tv_pass);
			holder.tv_join_teamname = (TextView) convertView
					.findViewById(R.id.tv_join_teamname);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TeamObj obj = (TeamObj) mList.get(position);

		// Numbering is 1-based: position 0 shows "1. " in front of the class name.
		holder.tv_join_name.setText((position + 1) + ". " + obj.getClassname());
		// The member count shown after the label is the value of getSource().
		holder.tv_join_num.setText("成员人数:" + obj.getSource());
		holder.tv_join_teamname.setText("老师:" + obj.getTeachername());
		// Only status 0 gets a click listener, and that call is the apply request; a reused row
		// loses the listener of its earlier item. Statuses 1 and 2 only change the label, and any
		// other status leaves the label untouched.
		holder.tv_pass.setOnClickListener(null);
		if (obj.getStatus() == 0) {
			holder.tv_pass.setText("申请加入");
			holder.tv_pass.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback receives the tapped status label and the row position captured
					// when this row was bound.
					listener.onCustomerListener(v, position);
				}
			});
		} else if (obj.getStatus() == 1) {
			holder.tv_pass.setText("待审核");
		} else if (obj.getStatus() == 2) {
			holder.tv_pass.setText("已经加入");
		}
		return convertView;
	}

	private class ViewHolder {

		TextView tv_join_name;
		TextView tv_pass;
		TextView tv_join_num;
		TextView tv_join_teamname;
	}

}
