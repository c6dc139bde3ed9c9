/*
 * Binds each TimeAxisObj to a row of three text views, filling all three with the item's
 * toString() result.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.TimeAxisObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class MytimeSchealAdapter extends BaseListAdapter {
	
	public MytimeSchealAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.item_view_mytimescheal, null);
			holder = new ViewHolder();
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			// The two count fields are bound to the layout's tv_book_name and tv_learn_score
			// views.
			holder.tv_join_counts_one = (TextView) convertView.findViewById(R.id.tv_book_name);
			holder.tv_join_counts_two = (TextView) convertView.findViewById(R.id.tv_learn_score); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		
		// The cast throws ClassCastException if the list holds anything other than TimeAxisObj
		// entries.
		TimeAxisObj obj=(TimeAxisObj) mList.get(position);
		// The same toString() text is written into all three views of the row.
		holder.tv_month.setText(mList.get(position).toString());
		holder.tv_join_counts_one.setText(mList.get(position).toString());
		holder.tv_join_counts_two.setText(mList.get(position).toString());
		return convertView;
	}
	
	private class ViewHolder {
		TextView tv_month,tv_join_counts_one,tv_join_counts_two;
	}

}
