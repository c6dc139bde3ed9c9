/*
 * Lets a teacher mark students of one class as delegates and submit them. initViews wires
 * everything up only when the user has at least one class. It loads the first class's students
 * page by page, toggles a student's delegate flag through the adapter's custom callback, and the
 * title's right button sends the flagged student ids with classId. ChooseActivity, started with
 * request code 110, switches the class and reloads from page 1, and onTaskSuccess handles both the
 * student list and the assignment response.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.adapter.DesignateClassAdapter;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.ClassmateObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 指派课代表
 * 
 */
public class DesignatedActivity extends BaseProtocolActivity {

	private LinearLayout ll_class;
	private TextView tv_class;
	private PullToRefreshListView lv_class_mate;
	private DesignateClassAdapter adapter;
	private ArrayList<ClassmateObj> list;
	private UserObj user;
	private ArrayList<ClassesObj> list_class;// 班级集合
	private String className = "", classId = "";
	/**
	 * Page sent with the student list request; reset to 1 on pull-down or class change.
	 */
	private int page = 1;// 页数
	
	public DesignatedActivity() {
		super(R.layout.activity_designated);
	}

	@Override
	public void findIds() {

		initTitle("指派课代表");
		ll_class = (LinearLayout) findViewById(R.id.ll_class);
		tv_class = (TextView) findViewById(R.id.tv_class);
		lv_class_mate = (PullToRefreshListView) findViewById(R.id.lv_class_mate);

	}

	@Override
	public void initViews() {

		user = getUserData();
		if (user != null) {
			// Everything below, including list and adapter, is set up only when the user has at
			// least one class; otherwise pulling is disabled and nothing is loaded.
			if (user.getClassteam().size() != 0) {
				lv_class_mate.setMode(Mode.BOTH);
				list_class = user.getClassteam();
				className = list_class.get(0).getClassname();
				classId = list_class.get(0).getClassesid();
				tv_class.setText(className);
				getDesignateList();
				title.setRightText("指派", new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds a comma-separated id string from every flagged student among the
						// loaded rows; flagged ids 7 and 9 give "7,9," before the trailing comma
						// is cut.
						String studentid = "";
						for (int i = 0; i < list.size(); i++) {
							if(list.get(i).isdelegate()){
								studentid = studentid + list.get(i).getStudentid()+",";
							}
						}
						
						// With no flagged student the string stays empty, so nothing is sent.
						if(TextUtils.isEmpty(studentid)){
							showToast("请至少指派一个课代表");
						}else{
							// Drops the final comma, so "7,9," becomes "7,9".
							studentid = studentid.substring(0, studentid.length() - 1);
							InterfaceTask.getInstance().assigndelegate(
									DesignatedActivity.this, DesignatedActivity.this, studentid , classId);
						}
						
						
					}
				});
				ll_class.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						HashMap<String, Object> data = new HashMap<String, Object>();
						data.put("title", "选择班级");
						data.put("type", "0");
						// The chooser gets the full class list and returns the picked ClassesObj
						// under the extra "data", which onActivityResult reads.
						data.put("list", list_class);
						startActivityForResult(ChooseActivity.class, data, 110);
					}
				});
				list = new ArrayList<ClassmateObj>();
				adapter = new DesignateClassAdapter(this, list);
				lv_class_mate.setAdapter(adapter);
				adapter.setOnCustomListener(new OnCustomListener() {

					@Override
					public void onCustomerListener(View v, int position) {
						// Flips the tapped student's delegate flag locally; nothing is sent until
						// the title button is pressed.
						if (list.get(position).isdelegate()) {
							list.get(position).setIsdelegate(false);
						} else {
							list.get(position).setIsdelegate(true);
						}
						adapter.notifyDataSetChanged();
					}
				});
				lv_class_mate
						.setOnRefreshListener(new OnRefreshListener2<ListView>() {
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> pullToRefreshBase) {
								page = 1;
								getDesignateList();
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> pullToRefreshBase) {
								// With no rows loaded, pull-up requests page 1 instead of a page
								// beyond it.
								if (list.size() == 0) {
									page = 1;
								} else {
									page++;
								}
								getDesignateList();
							}
						});
			
			} else {
				lv_class_mate.setMode(Mode.DISABLED);
			}
		} else {
			lv_class_mate.setMode(Mode.DISABLED);
		}
	}
	
	private void getDesignateList() {
		InterfaceTask.getInstance().getClassstudent(this, this, classId,page);
	}

	@Override
	public void onTaskFinished(String resuestCode) {
		super.onTaskFinished(resuestCode);
		lv_class_mate.onRefreshComplete();
	}
	@Override
	public void onTaskSuccess(BaseModel result) {
		if("rq_get_classstudent".equals(result.getRequest_code())){
			ArrayList<ClassmateObj> data = (ArrayList<ClassmateObj>) result.getResult();
			// Clearing is decided by the response's isRefresh flag, while the empty-result toast
			// below still goes by page.
			if (result.isRefresh()) {
				list.clear();
			}
			if (data != null && !data.isEmpty()) {
				list.addAll(data);
			} else {
				// An empty page 1 means the class has no students, and an empty later page means
				// there are no more.
				if (page == 1) {
					showToast(getResources().getString(R.string.err_none));
				} else {
					showToast(getResources().getString(R.string.err_none_more));
				}
			}
			adapter.notifyDataSetChanged();
		}else if("rq_assigndelegate".equals(result.getRequest_code())){
			showToast(result.getMsg());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 班级
		if (requestCode == 110 && resultCode == RESULT_OK) {
			ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
			if (obj != null) {
				// Picking the class already shown does not reload.
				if (!classId.equals(obj.getClassesid())) {
					classId = obj.getClassesid();
					className = obj.getClassname();
					tv_class.setText(className);
					page = 1;
					getDesignateList();
				}
			}
		}
	}
}
