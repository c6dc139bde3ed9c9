/*
 * Shows the homework assignments for the class teams the signed-in user represents. From here the
 * user can publish homework, switch team, check scores or review an assignment. initViews asks for
 * the user's teams only when the stored user has class teams. The teams response picks the first
 * team, reveals the list and starts a paged assignment fetch. classId, className, page and list
 * are shared by the refresh listener, the result callbacks and the team chooser, so every reload
 * goes through getAlreadyHomework with the current classId and page.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space.present;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment.CheckActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment.HomworkFinishResultActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment.PublisHomeworkActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment.SearchScoreActivity;
import com.zenvidex.univthreemobile.adapter.LearnAdapter;
import com.zenvidex.univthreemobile.model.AssignObj;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.ComObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.widgets.ScrollDisabledListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.DialogUtil;
import com.wocai.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ImPersentActivity extends BaseProjectActivity implements OnClickListener {

	/**
	 * tv_class_name shows the selected team's name and becomes the team picker once the teams have
	 * loaded.
	 */
	private TextView tv_make_homework, tv_class_name;
	/**
	 * 1-based page of assignments to fetch; page 1 replaces the rows and higher pages append to
	 * them.
	 */
	private int page = 1;
	private ScrollDisabledListView pull_learn_maneger;
	private LearnAdapter adapter;
	private ArrayList<AssignObj> list;
	private PullToRefreshScrollView pull_sc;
	/**
	 * assignmentid holds the row last tapped and is read by the dialog buttons; className and
	 * classId describe the selected team.
	 */
	private String assignmentid = "", className = "";
	private UserObj user;
	private Dialog dialog;
	private PopupWindow teamname;
	private ArrayList<String> class_list;
	private String classId = "";
	/**
	 * Teams returned by the server, handed to both the team chooser and the score search screen.
	 */
	private ArrayList<ClassesObj> list_class;

	public ImPersentActivity() {
		super(R.layout.activity_im_persent);
	}

	@Override
	public void findIds() {
		initTitle("我是课代表");

		tv_make_homework = (TextView) findViewById(R.id.tv_make_homework);
		pull_learn_maneger = (ScrollDisabledListView) findViewById(R.id.pull_learn_maneger);
		pull_sc = (PullToRefreshScrollView) findViewById(R.id.pull_sc);
		tv_class_name = (TextView) findViewById(R.id.tv_class_name);
		// Both stay hidden until the teams request returns a non-empty list, so the user never
		// sees an empty picker or list before that.
		tv_class_name.setVisibility(View.GONE);
		pull_sc.setVisibility(View.GONE);
	}

	@Override
	public void initViews() {
		user = (UserObj) SPUtil.getObjectFromShare("user");
		// With no stored user or no class teams, nothing is requested and pulling is turned off.
		if (user != null && user.getClassteam().size() != 0) {
			pull_sc.setMode(Mode.PULL_FROM_START);
			tv_make_homework.setOnClickListener(this);
			/** 设置刷新的模式 */
			pull_sc.setMode(Mode.BOTH);
			/** 设置刷新监听器 */
			pull_sc.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Pull-down restarts at page 1, so onTaskSuccess clears the old rows before
					// adding the new ones.
					page = 1;

					getAlreadyHomework();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Pull-up advances the page before the request; if that request fails,
					// onTaskFail steps the page back.
					page++;
					getAlreadyHomework();
				}
			});
			// 布置作业的case
			list = new ArrayList<AssignObj>();
			// The adapter holds this same list instance, so a later clear/addAll followed by
			// notifyDataSetChanged updates the rows in place.
			adapter = new LearnAdapter(ImPersentActivity.this, list);
			pull_learn_maneger.setAdapter(adapter);
			pull_learn_maneger.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes list directly, and the chosen assignment id is kept in
					// a field for the dialog buttons.
					assignmentid = list.get(position).getAssignmentid();
					showDialog();
				}
			});

			// Assignments are not loaded here; they are fetched only after this teams response
			// supplies a classId.
			InterfaceTask.getInstance().iPresentTeams(this, this);
		} else {
			pull_sc.setMode(Mode.DISABLED);
		}

	}

	/**
	 * Reads the classId and page fields at call time, so callers set both before calling.
	 */
	public void getAlreadyHomework() {
		// 已经布置作业的case
		InterfaceTask.getInstance().getClassesassignment(this, this, classId, page);

	}

	private void showDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_servicetil, null);
		TextView tv_check = (TextView) view.findViewById(R.id.tv_check);
		TextView tv_dianp = (TextView) view.findViewById(R.id.tv_dianp);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		// Each tap inflates and builds a fresh bottom dialog, replacing the previous one in the
		// field.
		dialog = DialogUtil.getDialog(this, view, Gravity.BOTTOM, false);
		tv_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看成绩
				ComObj obj = new ComObj();
				obj.setClassid(classId);
				obj.setClassname(className);
				obj.setAssignmentid(assignmentid);
				// Passes the selected team and the tapped assignment so the result screen knows
				// which scores to show.
				startActivity(HomworkFinishResultActivity.class, obj);
				dialog.dismiss();
			}
		});
		tv_dianp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点评作业
				startActivity(CheckActivity.class, classId);
				dialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// A further page that failed is asked for again by the next pull-up.
		if ("rq_get_classes_assignement".equals(result.getRequest_code()) && page > 1) {
			page--;
		}
	}

	@Override
	public void onTaskFinished(String resuestCode) {
		super.onTaskFinished(resuestCode);
		// Ends the refresh animation when a request completes, so it also stops after a failure.
		pull_sc.onRefreshComplete();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 110 is the request code used when opening the team chooser; 1 is the code used when
		// opening the publish screen.
		if (requestCode == 110 && resultCode == RESULT_OK) {

			ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
			if (obj == null) {
				return;
			}
			// Choosing the team already shown does nothing; a different team resets to page 1 and
			// reloads.
			if (!classId.equals(obj.getClassesid())) {
				classId = obj.getClassesid();
				className = obj.getClassname();
				tv_class_name.setText(className);
				page = 1;
				getAlreadyHomework();
			}

		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// After homework is published, the list reloads from the first page so the new item
			// appears.
			page = 1;
			getAlreadyHomework();
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		pull_sc.onRefreshComplete();
		String code = result.getRequest_code();
		if ("rq_get_classes_assignement".equals(code)) {
			ArrayList<AssignObj> data = (ArrayList<AssignObj>) result.getResult();
			// Clearing only on page 1 keeps a refresh from duplicating rows, while later pages
			// append.
			if (page == 1) {
				list.clear();
			}
			if (data != null && data.size() != 0) {
				list.addAll(data);
			} else {
				// A null or empty page shows a toast; if it was page 1, the cleared list stays
				// empty.
				showToast(getResources().getString(R.string.err_none));
			}
			adapter.notifyDataSetChanged();
		} else if ("rq_get_i_present_teams".equals(code)) {
			ArrayList<ClassesObj> teams = (ArrayList<ClassesObj>) result.getResult();
			if (teams != null && !teams.isEmpty()) {
				// The click handler reads list_class only when tapped, so it sees the list filled
				// just below, even though that list is assigned after this line.
				title.setRightText("查询成绩", new OnClickListener() {

					@Override
					public void onClick(View v) {
						HashMap<String, Object> data = new HashMap<String, Object>();
						data.put("title", "选择班级小组");
						data.put("type", "0");
						data.put("list", list_class);
						startActivity(SearchScoreActivity.class, data);
					}
				});
				list_class = new ArrayList<ClassesObj>();
				list_class.addAll(teams);
				// The team label becomes clickable only now, once list_class exists for the
				// chooser.
				tv_class_name.setOnClickListener(this);
				// The first returned team becomes the default selection shown in the label.
				className = list_class.get(0).getClassname();
				classId = list_class.get(0).getClassesid();
				tv_class_name.setVisibility(View.VISIBLE);
				pull_sc.setVisibility(View.VISIBLE);
				tv_class_name.setText(className);
				getAlreadyHomework();
			} else {
				// An empty team list leaves the picker and the list hidden.
				showToast("你不是课代表!");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 1 is matched in onActivityResult to reload the list after publishing.
		case R.id.tv_make_homework:
			startActivityForResult(PublisHomeworkActivity.class, null, 1);
			break;
		case R.id.tv_class_name:// 选择
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("title", "选择班级小组");
			data.put("type", "0");
			data.put("list", list_class);
			// Code 110 returns the chosen ClassesObj under the "data" extra.
			startActivityForResult(ChooseActivity.class, data, 110);
			break;
		default:
			break;
		}
	}

}
