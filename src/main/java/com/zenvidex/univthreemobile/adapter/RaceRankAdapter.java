/*
 * Fills leaderboard rows with rank, name, best score and school, plus a play button for the ranked
 * recording. Ranks 1 to 3 get medal backgrounds instead of digits. Tapping play checks the score
 * and the recording id before forwarding the row view and position to the listener inherited from
 * the base adapter; otherwise it shows a toast or a dialog.
 */
package com.zenvidex.univthreemobile.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.RacePhbListObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.DialogUtil;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.util.ArrayList;

/**
 * 排行榜适配器
 * 
 */
public class RaceRankAdapter extends BaseListAdapter {
	public RaceRankAdapter(BaseActivity context,
			ArrayList<RacePhbListObj> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;

		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_lv_race_rank, null);
			holder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
			holder.tv_school = (TextView) view.findViewById(R.id.tv_school);
			holder.im_play = (ImageView) view.findViewById(R.id.im_play);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final RacePhbListObj obj = (RacePhbListObj) mList.get(position);
		// 设置奖章图片
		switch (StrParseUtil.parseInt(obj.getRankid())) {
		case 1:
			holder.tv_rank.setBackgroundResource(R.drawable.im_race_first);
			// Text is cleared for medal ranks because a recycled row may still hold the number of
			// an earlier, lower rank.
			holder.tv_rank.setText("");
			break;
		case 2:
			holder.tv_rank.setBackgroundResource(R.drawable.im_race_second);
			holder.tv_rank.setText("");
			break;
		case 3:
			holder.tv_rank.setBackgroundResource(R.drawable.im_race_third);
			holder.tv_rank.setText("");
			break;
		// Every rank other than 1, 2 or 3 shows the raw rank string over the generic number
		// background.
		default:
			holder.tv_rank.setBackgroundResource(R.drawable.ic_other_num);
			holder.tv_rank.setText(obj.getRankid());
			break;
		}

		holder.tv_name.setText(obj.getTruename());
		holder.tv_score.setText(obj.getMaxscore() + "分");
		holder.tv_school.setText("学校：" + obj.getSchoolname());
		// Only an isplay of "1" shows the pause icon; any other value, null included, shows the
		// play icon.
		if("1".equals(obj.getIsplay())){
			holder.im_play.setImageResource(R.drawable.im_pause);
		}else{
			holder.im_play.setImageResource(R.drawable.im_play);
		}
		// A new listener is set on every bind so the captured obj and position match the row now
		// shown, not the one the recycled view last held.
		holder.im_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 播放
				if (StrParseUtil.parseInt(obj.getMaxscore()) >= 80) {
					// Reached only when the parsed best score is at least 80, so "85" gets here
					// while "79" goes to the dialog.
					if (TextUtils.isEmpty(obj.getUuid())) {
						((BaseActivity)context).showToast("没有录音资源");
					} else {
						// With no listener set, a valid tap does nothing.
						if (listener != null) {
							listener.onCustomerListener(v, position);
						}
					}
				} else {
					DialogUtil
							.getAlertDialog(context,
									"由于分数没有到80分，所以无" + obj.getTruename()
											+ "的音频", "确认").show();
				}
			}
		});
		return view;
	}

	private class ViewHolder {
		TextView tv_rank;
		TextView tv_name;
		TextView tv_score;
		TextView tv_school;
		ImageView im_play;
	}
}
