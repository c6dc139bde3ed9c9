package com.zenvidex.univthreemobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.GradeObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Score statistics of a class: one row per student with the study time, the number of
 * practices, the average score and the lessons learnt. No click listener is attached.
 */
public class AchievementAdapter extends BaseListAdapter {

	public AchievementAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_achievement, null);
			holder = new ViewHolder();
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
			holder.tv_total_time = (TextView) convertView.findViewById(R.id.tv_total_time);
			holder.tv_total_num = (TextView) convertView.findViewById(R.id.tv_total_num);
			holder.tv_avg_score = (TextView) convertView.findViewById(R.id.tv_avg_score);
			holder.tv_total_lesson = (TextView) convertView.findViewById(R.id.tv_total_lesson);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GradeObj obj = (GradeObj) mList.get(position);
		holder.tv_num.setText(position + 1 + ".");
		// The real name is shown, or the nickname when no real name is known.
		holder.tv_name.setText(TextUtils.isEmpty(obj.getTrueName()) ? obj.getNickname() : obj.getTrueName());
		holder.tv_code.setText(obj.getRecognizeCode());
		holder.tv_total_time.setText("学习时长：" + orZero(obj.getTotalTime()));
		holder.tv_total_num.setText("练习次数：" + orZero(obj.getTotalNum()));
		// At most two decimals, e.g. 85.456 shows as "85.46" and 90.0 as "90".
		holder.tv_avg_score.setText("平均分：" + new DecimalFormat("#.##").format(StrParseUtil.parseDouble(obj.getAvgScore())));
		holder.tv_total_lesson.setText("学习课数：" + orZero(obj.getTotalLesson()));
		return convertView;
	}

	private static String orZero(String s) {
		return TextUtils.isEmpty(s) ? "0" : s;
	}

	private class ViewHolder {
		TextView tv_num, tv_name, tv_code, tv_total_time, tv_total_num, tv_avg_score, tv_total_lesson;
	}

}
