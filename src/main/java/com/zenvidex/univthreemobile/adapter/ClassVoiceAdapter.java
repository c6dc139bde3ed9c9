/*
 * Lists class recordings from MyClassVoiceObj items with student name, score, lesson, book, a
 * reformatted time and a play or pause button. Rank badges follow list position, with medal images
 * for the first three rows and numbers after that. The button image reflects getIsplay(), and a
 * tap reaches the listener from BaseListFragAdapter, as view and position, only when the item has
 * a recording uuid; otherwise a toast is shown. Playback and changing the isplay flag are left to
 * that listener.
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
import com.zenvidex.univthreemobile.model.MyClassVoiceObj;
import com.wocai.teamlibrary.utils.DateUtil;

import java.util.List;

public class ClassVoiceAdapter extends BaseListFragAdapter {

	public ClassVoiceAdapter(HomeBaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.lv_item_class_one, null);
			holder=new ViewHolder();
			holder.tv_rank=(TextView)convertView.findViewById(R.id.tv_rank);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_score=(TextView)convertView.findViewById(R.id.tv_score);
			holder.tv_unit=(TextView)convertView.findViewById(R.id.tv_unit);
			holder.tv_course=(TextView)convertView.findViewById(R.id.tv_course);
			holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			holder.im_play=(ImageView)convertView.findViewById(R.id.im_play);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final so the click listener below can read this item's uuid when tapped.
		final MyClassVoiceObj obj = (MyClassVoiceObj) mList.get(position);
		
		switch (position) {
		case 0:
			holder.tv_rank.setBackgroundResource(R.drawable.im_race_first);
			holder.tv_rank.setText("");
			break;
		case 1:
			holder.tv_rank.setBackgroundResource(R.drawable.im_race_second);
			holder.tv_rank.setText("");
			break;
		case 2:
			holder.tv_rank.setBackgroundResource(R.drawable.im_race_third);
			holder.tv_rank.setText("");
			break;
			
		default:
			holder.tv_rank.setBackgroundResource(R.drawable.ic_other_num);
			holder.tv_rank.setText((position+1)+"");
			break;
		}
		
		holder.tv_name.setText(obj.getTruename());
		// The stored time in yyyy-MM-dd HH:mm:ss form is shown to the minute; how a value not
		// matching that pattern displays depends on DateUtil.
		holder.tv_time.setText(DateUtil.format(obj.getCreated(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
		holder.tv_unit.setText("课程："+obj.getLessonname());
		holder.tv_course.setText("教材："+obj.getBookName());
		holder.tv_score.setText(obj.getScore()+"分");
		
		// "1" shows the pause image because the item is marked playing; any other value, including
		// null, shows play.
		if ("1".equals(obj.getIsplay())) {
			holder.im_play.setImageResource(R.drawable.im_pause);
		}else {
			holder.im_play.setImageResource(R.drawable.im_play);
		}
		
		holder.im_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or null uuid means there is no recording, so the tap shows a toast
				// instead of reaching the listener.
				if (TextUtils.isEmpty(obj.getUuid())) {
					context.showToast("没有录音资源");
				}else {
					 if (listener!=null) {
							listener.onCustomerListener(v, position);
					 }
				 }
			}
		});
		return convertView;
	 }

	private class ViewHolder {
		TextView tv_name;
		TextView tv_score;
		TextView tv_unit;
		TextView tv_course;
		TextView tv_time;
		TextView tv_rank;
		ImageView im_play;
	}
}
