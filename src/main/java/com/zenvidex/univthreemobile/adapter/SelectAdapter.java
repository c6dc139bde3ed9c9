package com.zenvidex.univthreemobile.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * Options of a drop-down popup: one string per row. The row at the selected index (0 at first)
 * is highlighted and ticked.
 */
public class SelectAdapter extends BaseListAdapter {
	private int select = 0;

	public SelectAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public int getSelect() {
		return select;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_select, null);
			holder = new ViewHolder();
			holder.tv_option = (TextView) convertView.findViewById(R.id.tv_option);
			holder.iv_option = (ImageView) convertView.findViewById(R.id.iv_option);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_option.setText(String.valueOf(mList.get(position)));
		// Both branches set colour and tick, since a recycled row may come from the selected one.
		if (position == select) {
			holder.tv_option.setTextColor(Color.parseColor("#22c9f8"));
			holder.iv_option.setVisibility(View.VISIBLE);
		} else {
			holder.tv_option.setTextColor(Color.parseColor("#333333"));
			holder.iv_option.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_option;
		ImageView iv_option;
	}

}
