/*
 * Binds NetworkListObj rows to ranking rows showing a rank badge, the real name, the diligence
 * value and the school. Each inflated row keeps its four TextViews in a ViewHolder stored as the
 * view's tag, so a reused row skips the lookups.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.model.NetworkListObj;

import java.util.List;

/**
 * Monthly diligence ranking. The rank comes from the row position, so the list must already be
 * in rank order. It has no play button and no listener.
 */
public class DiligenceListAdapter extends BaseListFragAdapter {

	public DiligenceListAdapter(HomeBaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_diligence, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			viewHolder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NetworkListObj mObj = (NetworkListObj) mList.get(position);
		// Positions 0 to 2 get medal images and empty text; any later row gets a plain badge with
		// position + 1, so position 3 shows "4". Each branch sets both the background and the
		// text, so a reused row never keeps an old medal or number.
		switch (position) {
		case 0:
			viewHolder.tv_rank.setBackgroundResource(R.drawable.im_race_first);
			viewHolder.tv_rank.setText("");
			break;
		case 1:
			viewHolder.tv_rank.setBackgroundResource(R.drawable.im_race_second);
			viewHolder.tv_rank.setText("");
			break;
		case 2:
			viewHolder.tv_rank.setBackgroundResource(R.drawable.im_race_third);
			viewHolder.tv_rank.setText("");
			break;
		default:
			viewHolder.tv_rank.setBackgroundResource(R.drawable.ic_other_num);
			viewHolder.tv_rank.setText("" + (position + 1));
			break;
		}
		viewHolder.tv_name.setText(mObj.getTruename());
		// A null value shows as 0, and a null school shows as nothing after the label.
		viewHolder.tv_score.setText("勤奋值：" + (mObj.getValue() == null ? "0" : mObj.getValue()));
		viewHolder.tv_school.setText("学校：" + (mObj.getSchoolname() == null ? "" : mObj.getSchoolname()));
		return convertView;
	}

	/**
	 * Filled once when a row is inflated and read back from the tag on reuse.
	 */
	private class ViewHolder {
		TextView tv_rank, tv_name, tv_score, tv_school;
	}

}
