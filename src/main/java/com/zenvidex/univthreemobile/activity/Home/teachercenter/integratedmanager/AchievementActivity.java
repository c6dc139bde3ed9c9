/*
 * Shows a paged list of grade statistics for one of the signed-in user's classes over a date
 * range. initViews picks the first class and uses today for both ends of the range. getList then
 * sends classId, startTime, endTime and page, and onTaskSuccess fills the shared list and
 * refreshes the adapter. Choosing a class in the popup, a range through ChooseTimeActivity, or
 * pulling down resets page to 1 so the next response replaces the rows. Pulling up increments page
 * so the new rows are appended.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.adapter.AchievementAdapter;
import com.zenvidex.univthreemobile.adapter.ChooseAdapter;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.GradeObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;
import java.util.Date;

/**
 * 成绩统计界面
 *
 */
public class AchievementActivity extends BaseProtocolActivity implements
		OnClickListener {

	private LinearLayout ll_teamname, ll_time;
	private TextView tv_teamname, tv_time;
	private PullToRefreshListView pull_achievement;
	private AchievementAdapter adapter;
	private ArrayList<GradeObj> list;
	/**
	 * Page number sent with each request; page 1 means the response replaces the list instead of
	 * extending it.
	 */
	private int page = 1;// 页数
	private UserObj user;
	private ArrayList<ClassesObj> list_class;// 班级集合
	/**
	 * These stay empty until initViews copies the first class; showallsroreWindow checks for an
	 * empty classId to decide whether to preselect the first class.
	 */
	private String className = "", classId = "";
	private PopupWindow classWindow;
	ChooseAdapter chooseAdapter;

	/**
	 * Both ends of the range start as today's date and are replaced by the extras returned from
	 * ChooseTimeActivity.
	 */
	private String startTime = "", endTime = "";

	public AchievementActivity() {
		super(R.layout.activity_achievement);
	}

	@Override
	public void findIds() {

		initTitle("成绩统计");
		ll_teamname = (LinearLayout) findViewById(R.id.ll_teamname);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		tv_teamname = (TextView) findViewById(R.id.tv_teamname);
		tv_time = (TextView) findViewById(R.id.tv_time);
		pull_achievement = (PullToRefreshListView) findViewById(R.id.pull_achievement);

	}

	@Override
	public void initViews() {

		user = getUserData();
		if (user != null) {
			list_class = user.getClassteam();
		}
		// With no user or no class list, an empty list keeps the later isEmpty and size calls from
		// failing, and pulling is switched off.
		if(list_class == null){
			list_class = new ArrayList<ClassesObj>();
			pull_achievement.setMode(Mode.DISABLED);
		}else{
			pull_achievement.setMode(Mode.BOTH);
		}
		
		if (!list_class.isEmpty()) {
			className = list_class.get(0).getClassname();
			classId = list_class.get(0).getClassesid();
		}
		tv_teamname.setText(className);
		startTime = DateUtil.dateToStr(new Date());
		endTime = DateUtil.dateToStr(new Date());
		// Start and end share one label, shown on two lines.
		tv_time.setText(startTime + "\n" + endTime);
		// First load, for the default class and today's range.
		getList();
		ll_teamname.setOnClickListener(this);
		ll_time.setOnClickListener(this);

		list = new ArrayList<GradeObj>();
		adapter = new AchievementAdapter(this, list);
		pull_achievement.setAdapter(adapter);
		pull_achievement.setMode(Mode.BOTH);
		pull_achievement.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> pullToRefreshBase) {
				page = 1;
				getList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> pullToRefreshBase) {
				// Pull-up asks for the next page; onTaskSuccess appends its rows because page is
				// then above 1.
				page++;
				getList();
			}

		});
	}

	private void getList() {
		InterfaceTask.getInstance().teamachivement(this, this, classId,
				startTime, endTime, page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 时间
		case R.id.ll_time:
			// Request code 1 is matched in onActivityResult to read the chosen range.
			startActivityForResult(ChooseTimeActivity.class, null, 1);
			break;
		// 判断条件
		case R.id.ll_teamname:
			showallsroreWindow();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves the previous range and rows untouched.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				startTime = data.getStringExtra("starttime");
				endTime = data.getStringExtra("endtime");
				tv_time.setText(startTime + "\n" + endTime);
				page = 1;
				getList();
			}
		}
	}

	/**
	 * 查询条件
	 */
	private void showallsroreWindow() {

		// The popup and its adapter are built once and reused, so later opens only show it again
		// and the selection flags set here carry over.
		if (classWindow == null) {
			View v = LayoutInflater.from(this).inflate(R.layout.item_lv_ts,
					null);
			ListView lv_option = (ListView) v.findViewById(R.id.lv_option);

			// Marks the row of the current class as selected so the adapter can highlight it; if
			// no class was chosen yet, the first one is taken and marked.
			if (TextUtils.isEmpty(classId) && !list_class.isEmpty()) {
				className = list_class.get(0).getClassname();
				classId = list_class.get(0).getClassesid();
				tv_teamname.setText(className);
				list_class.get(0).setIsSelect(true);
			} else {
				for (int i = 0; i < list_class.size(); i++) {
					if (classId.equals(list_class.get(i).getClassesid())) {
						list_class.get(i).setIsSelect(true);
					}
				}
			}

			chooseAdapter = new ChooseAdapter(this, list_class, "1");
			lv_option.setAdapter(chooseAdapter);
			lv_option.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping the class that is already chosen only closes the popup, without a
					// reload.
					if (!classId.equals(list_class.get(position).getClassesid())) {
						// Clears every selection flag first so that only the tapped row stays
						// marked.
						for (int i = 0; i < list_class.size(); i++) {
							list_class.get(i).setIsSelect(false);
						}
						list_class.get(position).setIsSelect(true);
						chooseAdapter.notifyDataSetChanged();
						classId = list_class.get(position).getClassesid();
						className = list_class.get(position).getClassname();
						tv_teamname.setText(className);
						// Another class starts again from page 1, so the old class's rows are cleared.
						page = 1;
						getList();
					}
					classWindow.dismiss();
				}
			});
			classWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
		}
		// An outside-touchable popup with a background drawable lets a tap outside dismiss it; it
		// is anchored 2 pixels below the class selector.
		classWindow.setOutsideTouchable(true);
		classWindow.setBackgroundDrawable(new ColorDrawable(0));
		classWindow.showAsDropDown(ll_teamname, 0, 2);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Stops the pull spinner first, whatever the request code.
		pull_achievement.onRefreshComplete();
		if ("rq_teamachivement".equals(result.getRequest_code())) {
			ArrayList<GradeObj> data = (ArrayList<GradeObj>) result.getResult();
			// On page 1 the rows are replaced: after a pull-down, page is 1, so the list is
			// cleared and refilled. On page 3 the new rows are appended after those of pages 1 and
			// 2.
			if (page == 1) {
				list.clear();
			}
			if (data != null && !data.isEmpty()) {
				list.addAll(data);
			} else {
				// An empty page 1 means no grades for this class and range, while an empty later
				// page means there is nothing more to load.
				if (page == 1) {
					showToast(getResources().getString(R.string.err_none));
				} else {
					showToast(getResources().getString(R.string.err_none_more));
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTaskFinished(String resuestCode) {
		super.onTaskFinished(resuestCode);
		// Also ends the pull refresh when a task finishes, after the base class's own handling.
		pull_achievement.onRefreshComplete();
	}

}
