/*
 * Always shows twelve rows, one per calendar month, however many entries the list holds. Each row
 * searches the list for the entry whose month string matches that row and shows its two counts, or
 * zeros when there is none. The `month` field is scratch state that each bind overwrites.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.TimeAxisObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class MyTimeAdapter extends BaseListAdapter {
	private String month;

	public MyTimeAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		// The count is fixed at 12 so every month gets a row even when the list is empty or
		// sparse.
		return 12;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_time_chou, null);
			holder = new ViewHolder();
			holder.tv_china_month=(TextView) convertView.findViewById(R.id.tv_china_month);
			holder.tv_learn_counts = (TextView)convertView.findViewById(R.id.tv_learn_counts);
			holder.tv_complete_counts = (TextView)convertView.findViewById(R.id.tv_complete_counts);
			holder.ll_see_details = (LinearLayout)convertView.findViewById(R.id.ll_see_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TimeAxisObj timeobj=null;
		// Positions 0 to 11 get the Chinese names of months one through twelve.
		if(position ==0) holder.tv_china_month.setText("一月");
		if(position ==1) holder.tv_china_month.setText("二月");
		if(position ==2) holder.tv_china_month.setText("三月");
		if(position ==3) holder.tv_china_month.setText("四月");
		if(position ==4) holder.tv_china_month.setText("五月");
		if(position ==5) holder.tv_china_month.setText("六月");
		if(position ==6) holder.tv_china_month.setText("七月");
		if(position ==7) holder.tv_china_month.setText("八月");
		if(position ==8) holder.tv_china_month.setText("九月");
		if(position ==9) holder.tv_china_month.setText("十月");
		if(position ==10) holder.tv_china_month.setText("十一月");
		if(position ==11) holder.tv_china_month.setText("十二月");
		int i=0;
		// This is a linear search: position p matches an entry whose month parses to p+1, so
		// position 2 stops at month "3". A month that is not numeric throws NumberFormatException.
		for(i=0;i<mList.size();i++){
			timeobj= (TimeAxisObj) mList.get(i);
			if(position == Integer.parseInt(timeobj.getMonth())-1)break;
		}
		// If the loop ends without a break, i equals the list size and timeobj still holds the
		// last entry checked, so it is reset to null to keep that entry's counts off this row.
		if(i >= mList.size()) timeobj=null;
		if(timeobj !=null){
			month = timeobj.getMonth();
			// Only the exact strings "1" to "12" pass this test. A month of "03" matches position
			// 2 in the loop but fails here, so that row shows zeros.
			if("1".equals(month) || "2".equals(month)
			|| "3".equals(month) || "4".equals(month)
			|| "5".equals(month) || "6".equals(month)
			|| "7".equals(month) || "8".equals(month)
			|| "9".equals(month) || "10".equals(month)
			|| "11".equals(month) || "12".equals(month)){
				holder.tv_learn_counts.setText(timeobj.getAchivementCount());
				holder.tv_complete_counts.setText(timeobj.getRaceCount());
			}else{
				holder.tv_learn_counts.setText("0");
				holder.tv_complete_counts.setText("0");
			}
		}else{
			holder.tv_learn_counts.setText("0");
			holder.tv_complete_counts.setText("0");
		}
		// The click reports the row position, which is a month index from 0 to 11 and not an index
		// into the list.
		holder.ll_see_details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(view, position);
				}
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView tv_china_month;
		TextView tv_learn_counts;
		TextView tv_complete_counts;
		LinearLayout ll_see_details;
	}

}
