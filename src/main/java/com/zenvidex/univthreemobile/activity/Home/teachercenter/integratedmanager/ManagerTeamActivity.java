/*
 * Implements a teacher's study-group management screen with four tabs, selected through
 * pickupcolor and showmenu: create a group, edit a group's name and introduction, review join
 * requests, and dissolve a group. Each action sends a request through the InterfaceTask singleton,
 * and onTaskSuccess handles the reply by its request code. Groups for the edit and dissolve tabs
 * are picked in ChooseActivity, whose result comes back through onActivityResult under request
 * code 110 (edit) or 111 (dissolve). list_team, the cached user and the two selected-group id/name
 * pairs are shared between the click handlers and the reply handlers. After create, modify or
 * dissolve, the user profile is fetched again so that list_team follows the server.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.adapter.JoininAdapter;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.ClassmateObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.DeviceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**老师管理学习小组
 */
public class ManagerTeamActivity extends BaseProtocolActivity implements View.OnClickListener {
    /**
     * Tab headers, one per tab: the matching TextView is marked selected and the matching
     * ImageView indicator is shown by pickupcolor.
     */
    private LinearLayout ll_num_one,ll_num_two,ll_num_three,ll_num_four;
    private TextView tv_one,tv_two,tv_three,tv_four;
    private ImageView iv_one,iv_two,iv_three,iv_four;

    /**
     * One content panel per tab, in tab order 1 to 4; showmenu keeps at most one of them visible.
     */
    private LinearLayout ll_build_team,ll_make_zl,ll_join_in,ll_dissolve;

    private EditText et_build_name,et_build_content;
    private TextView tv_build;
    // 选择学习小组
    private LinearLayout ll_dissolve_choose;
    private TextView tv_dissolve_choose_name; // 组名称
    private TextView tv_dissolve_name; // 当前学习小组解散
    private TextView tv_dissolve_num; // 解散人数
    private EditText et_dissolve_reason;
    private TextView tv_dissolve_go;
    // 设置组资料
    private LinearLayout ll_set_choose;
    private TextView tv_set_choose_name; // 当前学习小组选择名称
    private EditText et_set_team_name, et_set_content;
    private TextView tv_set_submit;

    // 加入小组
    private PullToRefreshListView pull_join_in;
    private JoininAdapter adapter;
    /**
     * Rows of the join-request list, owned by this activity and shared with the adapter, so
     * changes must be followed by adapter.notifyDataSetChanged().
     */
    private ArrayList<ClassmateObj> list;
    /**
     * 1-based page of the join-request list; page 1 means the next reply replaces the rows, and
     * any higher page means it appends.
     */
    private int page = 1;
    
    private UserObj user;
    /**
     * Groups chooseable in ChooseActivity, taken from the user profile and replaced after each
     * rq_get_userinfo reply.
     */
    private ArrayList<ClassesObj> list_team;// 所有学习小组
    
    /**
     * Group picked for the edit tab; an empty string means none is chosen. String.equals is called
     * on these fields, so they are reset to "" and never to null.
     */
    private String setTeamId = "", setTeamName = "";
    /**
     * Group picked for the dissolve tab, with the same empty-string rule as the edit-tab
     * selection.
     */
    private String dissolveTeamId = "", dissolveTeamName = "";

    public ManagerTeamActivity() {
        super(R.layout.activity_manager_team);
    }

    @Override
    public void findIds() {
        initTitle("管理学习小组");

        ll_num_one = (LinearLayout) findViewById(R.id.ll_num_one);
        ll_num_two = (LinearLayout) findViewById(R.id.ll_num_two);
        ll_num_three = (LinearLayout) findViewById(R.id.ll_num_three);
        ll_num_four = (LinearLayout) findViewById(R.id.ll_num_four);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        iv_four = (ImageView) findViewById(R.id.iv_four);

        ll_build_team = (LinearLayout) findViewById(R.id.ll_build_team);
        et_build_name = (EditText) findViewById(R.id.et_build_name);
        et_build_content = (EditText) findViewById(R.id.et_build_content);
        tv_build = (TextView) findViewById(R.id.tv_build);

        ll_make_zl = (LinearLayout) findViewById(R.id.ll_make_zl);
        ll_set_choose = (LinearLayout) findViewById(R.id.ll_set_choose);
        tv_set_choose_name = (TextView) findViewById(R.id.tv_set_choose_name);
        et_set_team_name = (EditText) findViewById(R.id.et_set_team_name);
        et_set_content = (EditText) findViewById(R.id.et_set_content);
        tv_set_submit = (TextView) findViewById(R.id.tv_set_submit);

        ll_join_in = (LinearLayout) findViewById(R.id.ll_join_in);
        pull_join_in = (PullToRefreshListView) findViewById(R.id.pull_join_in);

        ll_dissolve = (LinearLayout) findViewById(R.id.ll_dissolve);
        ll_dissolve_choose = (LinearLayout) findViewById(R.id.ll_dissolve_choose);
        tv_dissolve_choose_name = (TextView) findViewById(R.id.tv_dissolve_choose_name);
        tv_dissolve_name = (TextView) findViewById(R.id.tv_dissolve_name);
        tv_dissolve_num = (TextView) findViewById(R.id.tv_dissolve_num);
        et_dissolve_reason = (EditText) findViewById(R.id.et_dissolve_reason);
        tv_dissolve_go = (TextView) findViewById(R.id.tv_dissolve_go);
    }

    /**
     * Reads the cached user, wires the click listeners and sets up the paged join-request list. It
     * uses views assigned in findIds, so that method must run first.
     */
    @Override
    public void initViews() {
    	// 获取个人信息中所有学习小组及ID
    	user = getUserData();
    	// With no cached user the method returns before any listener or adapter is set, so none of
    	// the tabs or buttons respond.
    	if (user != null) {
			list_team = user.getTeams();
			if (list_team == null) {
				list_team = new ArrayList<>();
			}
			
		} else {
			return;
		}
        ll_num_one.setOnClickListener(this);
        ll_num_two.setOnClickListener(this);
        ll_num_three.setOnClickListener(this);
        ll_num_four.setOnClickListener(this);
        tv_build.setOnClickListener(this);
        ll_set_choose.setOnClickListener(this);
        tv_set_submit.setOnClickListener(this);
        ll_dissolve_choose.setOnClickListener(this);
        tv_dissolve_go.setOnClickListener(this);

        // 加入小组
        list = new ArrayList<>();
        adapter = new JoininAdapter(this, list);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        pull_join_in.setMode(PullToRefreshBase.Mode.BOTH);
        pull_join_in.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getJoinList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up moves to the next page before asking: on page 2 the reply's rows are
                // appended after the 1st page's rows.
                page++;
                getJoinList();
            }
        });
        adapter.setOnCustomListener(new OnCustomListener() {
            
            @Override
            public void onCustomerListener(View view, int position) {
                // The adapter's row action sends an audit request with that row's class id and
                // student id; the rq_auditinteam reply reloads page 1.
                InterfaceTask.getInstance().auditinteam(ManagerTeamActivity.this, ManagerTeamActivity.this, list.get(position).getClassesid(),
                		list.get(position).getStudentid());
            }
        });
        pull_join_in.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Tab clicks switch the highlight and the panel. The remaining cases check the form input,
        // show a toast and return early if a field is empty, then send the request.
        switch (v.getId()) {
            case R.id.ll_num_one:// 建立小组
                pickupcolor(1);
                showmenu(1);
                break;
            case R.id.ll_num_two:
                pickupcolor(2);
                showmenu(2);
                break;
            case R.id.ll_num_three:// 加入小组
                pickupcolor(3);
                showmenu(3);
                // The join list is only fetched the first time tab 3 is opened while it is empty;
                // later openings keep the current rows until the user pulls to refresh.
                if (list == null || list.size() == 0) {
					page = 1;
					getJoinList();
				}
                break;
            case R.id.ll_num_four:
                pickupcolor(4);
                showmenu(4);
                break;
            case R.id.tv_build:
            	if (TextUtils.isEmpty(et_build_name.getText().toString().trim())) {
					showToast("请输入小组名称");
					return;
				}
            	if (TextUtils.isEmpty(et_build_content.getText().toString().trim())) {
					showToast("请输入小组简介");
					return;
				}
            	
            	InterfaceTask.getInstance().createteam(this, ManagerTeamActivity.this, et_build_name.getText().toString(),
            			et_build_content.getText().toString());
                break;
            case R.id.ll_dissolve_choose:
            	// Without any group there is nothing to choose, so ChooseActivity is not opened.
            	if (list_team == null || list_team.size() == 0) {
					showToast("请先建立学习小组");
					return;
				}
            	HashMap<String, Object> data = new HashMap<>();
            	data.put("title", "选择学习小组");
            	data.put("type", "0");
            	data.put("list", list_team);
            	// Request code 111 routes the chosen group to the dissolve branch of
            	// onActivityResult.
            	startActivityForResult(ChooseActivity.class, data, 111);
                break;
            case R.id.tv_dissolve_go:
            	// dissolveTeamId is only set by a result from ChooseActivity, so this requires a
            	// group to have been picked on the dissolve tab.
            	if (TextUtils.isEmpty(dissolveTeamId)) {
					showToast("请选择学习小组");
					return;
				}
            	if (TextUtils.isEmpty(et_dissolve_reason.getText().toString())) {
					showToast("请输入解散原因");
					return;
				}
            	InterfaceTask.getInstance().dissolutionteam(this, ManagerTeamActivity.this,
            			dissolveTeamId, et_dissolve_reason.getText().toString());
                break;
            case R.id.ll_set_choose:
            	if (list_team == null || list_team.size() == 0) {
					showToast("请先建立学习小组");
					return;
				}
            	HashMap<String, Object> data2 = new HashMap<>();
            	data2.put("title", "选择学习小组");
            	data2.put("type", "0");
            	data2.put("list", list_team);
            	// Request code 110 routes the chosen group to the edit branch of onActivityResult.
            	startActivityForResult(ChooseActivity.class, data2, 110);
                break;
            case R.id.tv_set_submit:
            	if (TextUtils.isEmpty(setTeamId)) {
					showToast("请选择小组");
					return;
				}
            	if (TextUtils.isEmpty(et_set_team_name.getText().toString().trim())) {
					showToast("请输入小组名称");
					return;
				}
            	if (TextUtils.isEmpty(et_set_content.getText().toString().trim())) {
					showToast("请输入小组简介");
					return;
				}
            	InterfaceTask.getInstance().modifyteam(this, ManagerTeamActivity.this, setTeamId,
            			et_set_team_name.getText().toString(), et_set_content.getText().toString());
                break;
        }
    }

    /**
     * Hides all four panels, then shows the one for position 1 to 4; any other value leaves every
     * panel hidden.
     */
    public void showmenu(int position) {
    	// Closes the soft keyboard before the panels change.
    	DeviceUtil.hideKeyboard(this, et_build_name);
        ll_build_team.setVisibility(View.GONE);
        ll_make_zl.setVisibility(View.GONE);
        ll_join_in.setVisibility(View.GONE);
        ll_dissolve.setVisibility(View.GONE);
        switch (position) {
            case 1:
                ll_build_team.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll_make_zl.setVisibility(View.VISIBLE);
                break;
            case 3:
                ll_join_in.setVisibility(View.VISIBLE);
                break;
            case 4:
                ll_dissolve.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Clears every tab's selected state and indicator, then marks only the tab for position 1 to
     * 4.
     */
    public void pickupcolor(int position) {
        tv_one.setSelected(false);
        tv_two.setSelected(false);
        tv_three.setSelected(false);
        tv_four.setSelected(false);
        iv_one.setVisibility(View.GONE);
        iv_three.setVisibility(View.GONE);
        iv_two.setVisibility(View.GONE);
        iv_four.setVisibility(View.GONE);
        switch (position) {
            case 1:
                tv_one.setSelected(true);
                iv_one.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_two.setSelected(true);
                iv_two.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_three.setSelected(true);
                iv_three.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_four.setSelected(true);
                iv_four.setVisibility(View.VISIBLE);
                break;
        }
    }
    
    /**获取个人信息
     */
    private void getUseInfo(){
    	InterfaceTask.getInstance().getUserInfo(this, ManagerTeamActivity.this);
    }

    /**
     * Dispatches each reply by its request code string. Create and modify have their own if-chain,
     * and the remaining codes are checked in a second if-chain.
     */
    @SuppressWarnings("unchecked")
	@Override
    public void onTaskSuccess(BaseModel result) {

    	if ("rq_create_team".equals(result.getRequest_code())) {
    		// A successful create is followed by a profile fetch, whose rq_get_userinfo reply
    		// refreshes list_team so the new group can be chosen.
    		showToast(result.getMsg());
    		// 查询个人信息
    		getUseInfo();
		} else if ("rq_modify_team".equals(result.getRequest_code())) {
			showToast(result.getMsg());
			// The header of the edit tab takes the submitted name, so it matches what was just
			// saved.
			tv_set_choose_name.setText(et_set_team_name.getText().toString());
			getUseInfo();
    	}
    	
    	if ("rq_get_apply_in_team".equals(result.getRequest_code())) {
    		ArrayList<ClassmateObj> data = (ArrayList<ClassmateObj>) result.getResult();
    		// Example: a pull-down sets page to 1, so old rows are cleared here. A pull-up to page
    		// 3 keeps pages 1 and 2 and appends page 3.
    		if (page == 1) {
				list.clear();
			}
    		if (data != null && !data.isEmpty()) {
				list.addAll(data);
			} else {
				// An empty reply on page 1 means there are no requests at all; on a later page it
				// means no more rows.
				if (page == 1) {
					showToast(getResources().getString(R.string.err_none));
				} else {
					showToast(getResources().getString(R.string.err_none_more));
				}
			}
    		adapter.notifyDataSetChanged();
    	} else if ("rq_auditinteam".equals(result.getRequest_code())) {
    		showToast(result.getMsg());
    		// The audited request should no longer be pending, so the list is reloaded from page
    		// 1.
    		page = 1;
			getJoinList();
    	} else if ("rq_dissolutionteam".equals(result.getRequest_code())) {
    		showToast(result.getMsg());
    		// If the dissolved group is also the one open on the edit tab, that tab's selection
    		// and fields are cleared as well.
    		if (setTeamId.equals(dissolveTeamId)) {
    			// 如果重复的话
				setTeamId = "";
				setTeamName = "";
				tv_set_choose_name.setText("");
				et_set_team_name.setText("");
				et_set_content.setText("");
			}
    		// Resets the dissolve tab so the next dissolve needs a new group choice and reason.
    		dissolveTeamId = "";
    		dissolveTeamName = "";
    		tv_dissolve_choose_name.setText("");
    		tv_dissolve_name.setText("");
    		tv_dissolve_num.setText("");
    		et_dissolve_reason.setText("");
    		
    		page = 1;
    		// The join-request rows are emptied at once. With list empty, opening tab 3 again
    		// triggers a fresh fetch.
    		list.clear();
    		adapter.notifyDataSetChanged();
			getUseInfo();
    	} else if ("rq_get_student_count".equals(result.getRequest_code())) {
			ClassesObj count = (ClassesObj) result.getResult();
			// A missing count object or an empty member count is shown as "0".
			if (count == null || TextUtils.isEmpty(count.getMembercount())) {
				tv_dissolve_num.setText("0");
			} else {
				tv_dissolve_num.setText(count.getMembercount());
			}
		} else if ("rq_get_userinfo".equals(result.getRequest_code())) {
			UserObj userObj = (UserObj) result.getResult();
			// The remember flag and password are copied from the current user object onto the
			// fetched one before it replaces the cached user.
			userObj.setIsRemember(user.isRemember());
			userObj.setPassword(user.getPassword());
			user = userObj;
			// The profile is stored under the "user" key of shared preferences, the same key
			// ReleaseGgActivity reads.
			SPUtil.saveObjectToShare("user", userObj);
			list_team = user.getTeams();
		}
    	
    }
    
	@Override
	public void onTaskFinished(String resuestCode) {
		super.onTaskFinished(resuestCode);
		// Runs when any request finishes, so the pull-to-refresh indicator is cleared after every
		// reply, not only list loads.
		pull_join_in.onRefreshComplete();
	}

    /**获取加入学习小组
     */
    private void getJoinList() {
		InterfaceTask.getInstance().getApplyinteam(this, ManagerTeamActivity.this, page);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 110 && resultCode == RESULT_OK) {
			ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
			// Picking the group that is already selected changes nothing, so text typed into the
			// name and introduction fields is kept.
			if (obj != null && !setTeamId.equals(obj.getClassesid())) {
				setTeamId = obj.getClassesid();
				setTeamName = obj.getClassname();
				tv_set_choose_name.setText(setTeamName);
				et_set_team_name.setText(setTeamName);
				et_set_content.setText(obj.getDescription());
			}
		} else if (requestCode == 111  && resultCode == RESULT_OK) {
			ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
			// A newly picked group fills both name labels and clears the reason. It also requests
			// the member count, which the rq_get_student_count reply writes into tv_dissolve_num.
			if (obj != null && !dissolveTeamId.equals(obj.getClassesid())) {
				dissolveTeamId = obj.getClassesid();
				dissolveTeamName = obj.getClassname();
				tv_dissolve_choose_name.setText(dissolveTeamName);
				tv_dissolve_name.setText(dissolveTeamName);
				et_dissolve_reason.setText("");
				InterfaceTask.getInstance().getStudentCount(this, ManagerTeamActivity.this, dissolveTeamId);
			}
		}
	}

}
