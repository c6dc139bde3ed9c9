/*
 * Binds a list of course units to rows. Each row shows a number, a title, an optional finished or
 * unfinished badge, an average score, a percent label and a two-part weighted progress bar. A
 * row's progress entry is found in the LearnProgressObj list by order id when the course type is
 * "W", and otherwise by matching the lesson id against getUnitid. The list passed to the base
 * class becomes mList, which getView reads by position.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.CourseUnitsObj;
import com.zenvidex.univthreemobile.model.LearnProgressObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.util.ArrayList;

public class CourseListAdapter extends BaseListAdapter {
	private String coursetype = "w";
	private ArrayList<LearnProgressObj> progress;
	private UserObj mUser;

	public CourseListAdapter(BaseActivity context, ArrayList<CourseUnitsObj> list, String coursetype, ArrayList<LearnProgressObj> progress, UserObj user) {
		super(context, list);
		this.progress = progress;
		this.coursetype = coursetype;
		mUser = user;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_lv_course, null);
			viewHolder.tv_unit = (TextView) view.findViewById(R.id.tv_unit);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.iv_progress = (ImageView) view.findViewById(R.id.iv_progress);
			viewHolder.tv_average_score = (TextView) view.findViewById(R.id.tv_average_score);
			viewHolder.tv_isfinish = (TextView) view.findViewById(R.id.tv_isfinish);
			viewHolder.tv_baifenbi = (TextView) view.findViewById(R.id.tv_baifenbi);
			viewHolder.tv_progress = (TextView) view.findViewById(R.id.tv_progress);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		CourseUnitsObj mObj = (CourseUnitsObj) mList.get(i);
		viewHolder.tv_unit.setText("NO. "+(i + 1));
		viewHolder.tv_title.setText(mObj.getLessonName());
		String lessonid;
		// Only uppercase "W" picks the order-id key and skips the status badge; any other type
		// shows a badge driven by getCoursestatus.
		if("W".equals(coursetype)){
			lessonid = mObj.getOrderId();
		}else{
			lessonid = mObj.getLessonId();
			if ("2".equals(((CourseUnitsObj) mList.get(i)).getCoursestatus())) {
				viewHolder.tv_isfinish.setVisibility(View.VISIBLE);
				viewHolder.tv_isfinish.setText("已完成");
				viewHolder.tv_isfinish.setBackgroundResource(R.drawable.corners_secondarycolor);
			} else if ("1".equals(((CourseUnitsObj) mList.get(i)).getCoursestatus())) {
				viewHolder.tv_isfinish.setVisibility(View.VISIBLE);
				viewHolder.tv_isfinish.setText("未完成");
				viewHolder.tv_isfinish.setBackgroundResource(R.drawable.corners_tf58100);
			}else{
				viewHolder.tv_isfinish.setVisibility(View.INVISIBLE);
			}
		}
		int ProgressId = -1;// 进度列表中的位置
		// A null or empty progress list ends the loop at once, leaving -1 and a zero score. When
		// several entries match, the last index is kept.
		for (int j = 0; progress != null && !progress.isEmpty()
				&& j < progress.size(); j++) {
			if (lessonid.equals("W".equals(coursetype) ?progress.get(j).getOrderid() : progress.get(j).getUnitid())) {
				ProgressId = j;
			}
		}
		int ProgressInt = 0;
		if (-1 != ProgressId) {
			// Truncation happens before rounding, so a value of "99.9" yields 99 and the label
			// shows "99%".
			ProgressInt = Math.round((int) StrParseUtil.parseFloat(progress.get(ProgressId).getJd()));
			viewHolder.tv_average_score.setText("平均分：" + progress.get(ProgressId).getAvgScore() + "分");
		} else {
			viewHolder.tv_average_score.setText("平均分：0分");
		}
		viewHolder.tv_baifenbi.setText(ProgressInt+"%");

		// The bar splits 100 weight units: 40 gives 40 to the image part and 60 to the text part.
		// Values over 100 give the text part 0, so the image fills the row.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, ProgressInt);
		LinearLayout.LayoutParams param2;
		if(ProgressInt<=100){
			param2 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 100-ProgressInt);
		}else{
			param2 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
		}
		viewHolder.iv_progress.setLayoutParams(param);
		viewHolder.tv_progress.setLayoutParams(param2);
		return view;
	}

	/**
	 * Holds a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {
		TextView tv_unit;
		TextView tv_title;
		TextView tv_average_score;
		TextView tv_isfinish;
		TextView tv_baifenbi;
		ImageView iv_progress;
		TextView tv_progress;
	}
}
