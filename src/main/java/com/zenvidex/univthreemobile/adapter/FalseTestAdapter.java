/*
 * Shows a ranked list of exam results. Each row gets a rank badge taken from its position, plus
 * name, recognize code, score, completion time and level from an ExamListObj. Rank comes only from
 * position, so the list must already be in rank order.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ExamListObj;
import com.zenvidex.univthreemobile.utils.CommUtill;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class FalseTestAdapter extends BaseListAdapter {

	public FalseTestAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_flase_test, null);
			holder=new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_testnum = (TextView) convertView.findViewById(R.id.tv_testnum);
			holder.tv_learn_time = (TextView) convertView.findViewById(R.id.tv_learn_time);
			holder.tv_level= (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		ExamListObj obj=(ExamListObj) mList.get(position);
		// Positions 0 to 2 get medal backgrounds with empty text; any other position gets a plain
		// badge showing the one-based rank, so position 3 shows "4".
		switch (position) {
		case 0:
			holder.tv_rank.setBackgroundResource(R.drawable.im_race_first);
			// The text is cleared because a recycled row may still hold a number from a lower
			// rank.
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
			holder.tv_rank.setText(""+(position+1));
			break;
		}
		holder.tv_code.setText(obj.getRecognizecode());
		holder.tv_name.setText(obj.getTruename());
		// The score goes through CommUtill.round before the label is built.
		holder.tv_score.setText("分数："+CommUtill.round(obj.getScore()));
		holder.tv_learn_time.setText("完成时间："+obj.getCreated());
		holder.tv_level.setText("听力等级："+obj.getLevel());
		holder.tv_testnum.setText("考试号：");
		return convertView;
	}
	private class ViewHolder {
		TextView tv_name;//姓名
		TextView tv_code;//识别码
		TextView tv_score;//分数
		TextView tv_testnum;//考试号
		TextView tv_learn_time;//完成时间
		TextView tv_level;//听力等级
		TextView tv_rank;//排名
	}
}
