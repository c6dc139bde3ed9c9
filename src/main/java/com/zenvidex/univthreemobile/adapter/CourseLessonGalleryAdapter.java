/*
 * Builds one Gallery page per course unit. Each page shows a numbered header, a title, an optional
 * finished or unfinished tag, a two-part weighted progress bar, an average score and a nested
 * ListView of that unit's lessons. A unit's progress entry is found by matching its key against
 * the LearnProgressObj list: course type "W" pairs getOrderId with getOrderid, and any other type
 * pairs getLessonId with getUnitid. Taps inside the nested list go to the OnLessonListener with
 * both the unit position and the lesson position. The constructor's parent and isChild pair picks
 * one unit whose lesson list is pre-scrolled.
 */
package com.zenvidex.univthreemobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.CourseLessonsObj;
import com.zenvidex.univthreemobile.model.CourseUnitsObj;
import com.zenvidex.univthreemobile.model.HomeworkProgressObj;
import com.zenvidex.univthreemobile.model.LearnProgressObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.util.ArrayList;

public class CourseLessonGalleryAdapter extends BaseListAdapter {
	private BaseActivity context;
	private ArrayList<CourseUnitsObj> mGroup;
	private String coursetype = "w";
	private ArrayList<LearnProgressObj> progress;
	private ArrayList<HomeworkProgressObj> mFinishHome;// 已完成作业集合
	private float dpHeight;
	private float dpWidth;
	private UserObj mUser;
	private int isChild = 0;
	private int parent = -1;
	/**
	 * Receives lesson taps. It stays null until setOnLessonListener is called, and taps are
	 * ignored until then.
	 */
	protected OnLessonListener mlistener;

	public void setOnLessonListener(OnLessonListener listener) {
		mlistener = listener;
	}

	/**
	 * parent is the unit position and isChild the lesson index used for pre-scrolling; an isChild
	 * of -1 turns pre-scrolling off.
	 */
	public CourseLessonGalleryAdapter(BaseActivity context,
			ArrayList<CourseUnitsObj> group, String coursetype,
			ArrayList<LearnProgressObj> progress,
			ArrayList<HomeworkProgressObj> finishHome, float dpHeight,
			float dpWidth, UserObj user, int parent, int isChild) {
		super(context, group);
		this.context = context;
		mGroup = group;
		this.coursetype = coursetype;
		this.progress = progress;
		mFinishHome = finishHome;
		this.dpHeight = dpHeight;
		this.dpWidth = dpWidth;
		this.mUser = user;
		this.isChild = isChild;
		this.parent = parent;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GalleryHolder holder;
		// Child views are looked up only when a page is first inflated; recycled pages reuse the
		// holder stored in the tag.
		if (convertView == null) {
			holder = new GalleryHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_gal_course_lesson,
					null);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_isfinish = (TextView) convertView
					.findViewById(R.id.tv_isfinish);
			holder.tv_progress_left = (TextView) convertView
					.findViewById(R.id.tv_progress_left);
			holder.tv_average_score = (TextView) convertView
					.findViewById(R.id.tv_average_score);
			holder.lv_lesson = (ListView) convertView
					.findViewById(R.id.lv_lesson);
			holder.tv_progress_right = (TextView) convertView
					.findViewById(R.id.tv_progress_right);
			convertView.setTag(holder);
		} else {
			holder = (GalleryHolder) convertView.getTag();
		}

		holder.tv_unit.setText("NO " + (position + 1));
		holder.tv_title.setText(mGroup.get(position).getLessonName());
		String lessonid;
		// Only the exact uppercase "W" selects the order-id key and skips the status tag; any
		// other value uses the lesson id and shows the tag.
		if ("W".equals(coursetype)) {
			lessonid = mGroup.get(position).getOrderId();
		} else {
			lessonid = mGroup.get(position).getLessonId();
			if ("2".equals(mGroup.get(position).getCoursestatus())) {
				holder.tv_isfinish.setVisibility(View.VISIBLE);
				holder.tv_isfinish.setText("已完成");
				holder.tv_isfinish.setTextColor(context.getResources().getColor(R.color.SecondaryColor));
			} else if ("1".equals(mGroup.get(position).getCoursestatus())) {
				holder.tv_isfinish.setVisibility(View.VISIBLE);
				holder.tv_isfinish.setText("未完成");
				holder.tv_isfinish.setTextColor(context.getResources().getColor(R.color.mainColor));
			} else {
				holder.tv_isfinish.setVisibility(View.INVISIBLE);
			}
		}
		int ProgressId = -1;
		// The scan never breaks, so when several entries match, the last one wins; no match leaves
		// -1 and a zero score.
		for (int j = 0; j < progress.size(); j++) {
			if (lessonid.equals("W".equals(coursetype) ? progress.get(j)
					.getOrderid() : progress.get(j).getUnitid())) {
				ProgressId = j;
			}
		}
		int ProgressInt = 0;
		if (-1 != ProgressId) {
			// The parsed value is truncated to int before rounding, so "37.8" gives 37, not 38.
			ProgressInt = Math.round((int)StrParseUtil.parseFloat(progress.get(ProgressId).getJd()));
			holder.tv_average_score.setText("平均分：" + progress.get(ProgressId).getAvgScore() + "分");
		} else {
			holder.tv_average_score.setText("平均分：0分");
		}

		// The two weights split the bar out of 100: a value of 37 gives 37 to the left part and 63
		// to the right. Above 100 the right part gets weight 0, so the left part fills the bar.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, ProgressInt);
		LinearLayout.LayoutParams param2;
		if(ProgressInt<=100){
			param2 = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 100-ProgressInt);
		}else{
			param2 = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
		}
		holder.tv_progress_left.setLayoutParams(param);
		holder.tv_progress_right.setLayoutParams(param2);
		// Copies the unit's lessons into a new list. A null or empty lesson list leaves it empty,
		// so the inner adapter still gets a non-null list.
		ArrayList<CourseLessonsObj> mChild = new ArrayList<CourseLessonsObj>();
		if (position >= 0 && null != mGroup && !mGroup.isEmpty()
				&& null != mGroup.get(position).getLessons()
				&& !mGroup.get(position).getLessons().isEmpty()) {
			mChild.addAll(mGroup.get(position).getLessons());
		}
		// A fresh inner adapter is set on every bind, so a recycled page always shows the lessons
		// of its current unit.
		LessonAdapter mAdapter = new LessonAdapter(context, mChild,
				mFinishHome, mUser);
		holder.lv_lesson.setAdapter(mAdapter);
		holder.lv_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int lessonPosition,
					long id) {
				if (mlistener != null) {
					// position is the outer unit index captured as final, and lessonPosition is
					// the row inside the nested list.
					mlistener.onLessonListener(itemView, position, lessonPosition);
				}
			}
		});
		// Pre-scrolling applies only when all of these hold: the user type is not "1", this page
		// is the chosen unit, and isChild is a valid row index (for example 2 when there are 5
		// lessons).
		if(!"1".equals(mUser.getUsertype()) && this.parent == position && this.isChild != -1 && this.isChild < mChild.size()){
			holder.lv_lesson.setSelection(this.isChild);//设置指定位置的列表项位于列表的顶部
		}
		// Each page is sized to 85% of dpWidth and 75% of dpHeight, with the fractions truncated
		// to whole units.
		Gallery.LayoutParams params = new Gallery.LayoutParams((int) (dpWidth * 0.85),
				(int) (dpHeight * 0.75));
		convertView.setLayoutParams(params);
		return convertView;
	}
	
	/**
	 * Caches the child views of one page so findViewById runs only when the page is inflated.
	 */
	public class GalleryHolder {
		public TextView tv_unit;
		public TextView tv_title;
		public TextView tv_isfinish;
		public TextView tv_progress_left;
		public TextView tv_progress_right;
		public TextView tv_average_score;
		public ListView lv_lesson;
	}
}
