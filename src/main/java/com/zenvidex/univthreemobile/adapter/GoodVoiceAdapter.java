/*
 * Shows a ranking of recordings. Each row has a medal or numbered rank taken from its position,
 * plus name, score, school and a play button. The button's icon reflects getIsplay. A tap reaches
 * the listener inherited from BaseListFragAdapter only when the row has a non-empty uuid;
 * otherwise the hosting HomeBaseActivity shows a toast.
 */
package com.zenvidex.univthreemobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.model.NetworkListObj;

import java.util.List;

public class GoodVoiceAdapter extends BaseListFragAdapter {

	public GoodVoiceAdapter(HomeBaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_race_rank, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			viewHolder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
			viewHolder.im_play = (ImageView) convertView.findViewById(R.id.im_play);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The item is final so the click handler reads the entry bound to this row at bind time.
		final NetworkListObj mObj = (NetworkListObj) mList.get(position);
		// The first three positions use medal images with empty text, and later positions show the
		// position plus one, so position 4 shows "5".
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
			viewHolder.tv_rank.setText(""+(position+1));
			break;
		}
		viewHolder.tv_name.setText(mObj.getTruename());
		viewHolder.tv_score.setText(mObj.getValue() + "分");
		viewHolder.tv_school.setText("学校：" + mObj.getSchoolname());
		// A value of "1" shows the pause image and anything else the play image. Setting both
		// branches keeps recycled rows from showing a stale icon.
		if ("1".equals(mObj.getIsplay())) {
			viewHolder.im_play.setImageResource(R.drawable.im_pause);
		} else {
			viewHolder.im_play.setImageResource(R.drawable.im_play);
		}
		viewHolder.im_play.setOnClickListener(new View.OnClickListener() {// 播放录音

					@Override
					public void onClick(View v) {
						// TextUtils.isEmpty treats null and "" alike, so either one blocks the
						// listener call.
						if(TextUtils.isEmpty(mObj.getUuid())){
							context.showToast("没有录音资源");
						}else{
							if (listener != null) {
								listener.onCustomerListener(v, position);
							}
						}
					}
				});
		return convertView;
	}

	private class ViewHolder {
		TextView tv_rank, tv_name, tv_score, tv_school;
		ImageView im_play;
	}

}
