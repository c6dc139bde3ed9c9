/*
 * Lists recorded voice results with a running number, book, unit and lesson names, score and
 * creation time. The play image forwards taps to the inherited listener with the row's position,
 * and its selected state follows the isplay flag.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.GoodVioceObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.ArrayList;

public class VoiceAdapter extends BaseListAdapter {
	public VoiceAdapter(BaseActivity context, ArrayList<GoodVioceObj> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_view_voice, null);
			holder = new ViewHolder();
			// 设置序号
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_book_name = (TextView) convertView
					.findViewById(R.id.tv_book_name);
			holder.tv_unit_name = (TextView) convertView
					.findViewById(R.id.tv_unit_name);
			holder.tv_lesson_name = (TextView) convertView
					.findViewById(R.id.tv_lesson_name);
			holder.tv_learn_score = (TextView) convertView
					.findViewById(R.id.tv_learn_score);
			// The holder field tv_type holds the ImageView that acts as the play button.
			holder.tv_type = (ImageView) convertView.findViewById(R.id.tv_type);
			holder.tv_learn_time = (TextView) convertView
					.findViewById(R.id.tv_learn_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodVioceObj obj = (GoodVioceObj) mList.get(position);
		holder.tv_book_name.setText(obj.getBookname());
		holder.tv_unit_name.setText(obj.getUnitname());
		holder.tv_lesson_name.setText(obj.getLessonname());
		// Numbers start at 1, so position 0 shows "1.".
		holder.tv_num.setText(position + 1 + ".");
		holder.tv_learn_score.setText("成绩：" + obj.getScore() + "分");
		holder.tv_learn_time.setText(obj.getCreated());
		// Rebound each time so a recycled row reports its current position.
		holder.tv_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		// An isplay of "1" clears the selected state; any other value, null included, sets it.
		if("1".equals(obj.getIsplay())){
			holder.tv_type.setSelected(false);
		}else{
			holder.tv_type.setSelected(true);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_num;
		TextView tv_book_name;
		TextView tv_unit_name;
		TextView tv_lesson_name;
		TextView tv_learn_score;
		ImageView tv_type;
		TextView tv_learn_time;
	}
}
