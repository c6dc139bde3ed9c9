package com.zenvidex.univthreemobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ClassmateObj;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * Members of a class: real name and recognize code per row. No listener is used; a tap opens
 * the member's homework through the list's item click listener.
 */
public class TeamMemeberAdapter extends BaseListAdapter {

	public TeamMemeberAdapter(Activity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_team_member, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassmateObj obj = (ClassmateObj) mList.get(position);
		holder.tv_name.setText(obj.getTruename());
		holder.tv_account.setText(obj.getRecognizecode());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name, tv_account;
	}

}
