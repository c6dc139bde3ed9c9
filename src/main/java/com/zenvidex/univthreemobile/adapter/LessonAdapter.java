/*
 * Binds lesson entries into list rows that show a numbered title and a status badge chosen from
 * the lesson's child status. Each row inflates its layout once and then reuses it through a
 * ViewHolder kept in the view's tag.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.CourseLessonsObj;
import com.zenvidex.univthreemobile.model.HomeworkProgressObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LessonAdapter extends BaseListAdapter {
	
	private ArrayList<HomeworkProgressObj> mFinishHome;
	private UserObj mUser;

	/**
	 * The lesson list goes to the base adapter and supplies the rows; the homework progress list
	 * and the user are only stored in fields.
	 */
	public LessonAdapter(BaseActivity context, List list,ArrayList<HomeworkProgressObj> mFinishHome,UserObj mUser) {
		super(context, list);
		this.mFinishHome = mFinishHome;
		this.mUser = mUser;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered, and the holder saved in the tag
		// spares recycled rows the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_lesson, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_isfinish=(TextView) convertView.findViewById(R.id.tv_isfinish);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseLessonsObj mObj=(CourseLessonsObj) mList.get(position);
		// Numbering follows list position and starts at 1, so position 0 shows "Lesson 1："
		// followed by the lesson name, whatever the lesson's own identity.
		holder.tv_title.setText("Lesson "+(position+1)+"："+mObj.getLessonName());
		//1未完成, 2已完成
		if("2".equals(mObj.getChildstatus())){
			holder.tv_isfinish.setVisibility(View.VISIBLE);
			holder.tv_isfinish.setText("已完成");
			holder.tv_isfinish.setBackgroundResource(R.drawable.corners_secondarycolor);
		}else if("1".equals(mObj.getChildstatus())){
			holder.tv_isfinish.setVisibility(View.VISIBLE);
			holder.tv_isfinish.setText("未完成");
			holder.tv_isfinish.setBackgroundResource(R.drawable.corners_tf58100);
		}else{
			holder.tv_isfinish.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_title,tv_isfinish;
	}
}
