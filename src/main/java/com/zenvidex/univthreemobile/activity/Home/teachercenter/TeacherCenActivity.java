/*
 * Runs a teacher screen with three tabs for learning, test and team management. Each tab is backed
 * by a fragment that is created on first use and afterwards only hidden or shown inside one
 * container. onClick routes taps on the title, tabs and search buttons; a tab switch pairs
 * showMenu(i), which swaps the fragment, with updateMenu(i+1), which marks the tab. The first
 * test-tab visit goes through ListenSearchActivity, whose result fills testData. The team tab and
 * the class popup share className, classId and classContent, which other code reads back through
 * the getters.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseFragment;
import com.zenvidex.univthreemobile.activity.BaseFragmentActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager.AchievementActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager.DesignatedActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager.ManagerTeamActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager.ReleaseGgActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment.LearnManagerFragment;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment.SearchScoreActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment.TeamManagerFragment;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment.ListenSearchActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment.TestManagerFragment;
import com.zenvidex.univthreemobile.adapter.ChooseAdapter;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TeacherCenActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TextView tv_learn_manager;
	private TextView tv_test_manager;
	private TextView tv_team_manager;
	private TextView tv_search;
	private TextView tv_search_two;
	private ImageView im_left;
	private ImageView iv_title_right;
	private LearnManagerFragment learnfg;
	private TestManagerFragment testfg;
	private TeamManagerFragment teamfg;
	private RelativeLayout rl_title_right;
	private TextView tv_title;
	private PopupWindow classWindow;
	private PopupWindow point;
	private LinearLayout ll_title;
	private ArrayList<ClassesObj> list_class;
	private ImageView iv_middle;
	private int page=1;
	ChooseAdapter chooseAdapter;
	private String ExamType="";
	private String stydy_starttime="";
	private String stydy_endtime="";
	/**
	 * Stays true until the first successful request-6 result arrives; while true, tapping the test
	 * tab opens the filter screen instead of switching tabs.
	 */
	private boolean isFirst=true;
	/**
	 * These three fields hold the selected class. An empty classId is how both the team tab and
	 * the class popup decide to fall back to the first class.
	 */
	private String className="";
	private String classId="";
	private String classContent="";
	/**
	 * Holds the filter from ListenSearchActivity under the keys classid, testType, starttime and
	 * endtime. getTestData hands out this same map, so later puts are visible to anyone who kept
	 * it.
	 */
	private HashMap<String,String> testData=new HashMap<>();
	
	/**
	 * The layout id goes to the base class; findIds looks up views that must exist in that layout.
	 */
	public TeacherCenActivity() {
		super(R.layout.act_learn_manager);
	}

	@Override
	public void findIds() {
		tv_learn_manager = (TextView)findViewById(R.id.tv_learn_manager);
		tv_test_manager = (TextView)findViewById(R.id.tv_test_manager);
		tv_team_manager = (TextView)findViewById(R.id.tv_team_manager);
		tv_search = (TextView)findViewById(R.id.tv_search);
		tv_search_two = (TextView)findViewById(R.id.tv_search_two);
		im_left = (ImageView)findViewById(R.id.im_left);
		iv_title_right = (ImageView)findViewById(R.id.iv_title_right);
		tv_title = (TextView)findViewById(R.id.tv_title);
		ll_title = (LinearLayout)findViewById(R.id.ll_title);
		iv_middle = (ImageView)findViewById(R.id.iv_middle);
		rl_title_right = (RelativeLayout)findViewById(R.id.rl_title_right);
	}

	@Override
	public void initViews() {
		im_left.setOnClickListener(this);
		rl_title_right.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		tv_title.setText("学习场管理");
	    // Starts on the learning tab. Its selected state is set directly here, not through
	    // updateMenu.
	    showMenu(0);
	    tv_learn_manager.setSelected(true);
	    tv_learn_manager.setOnClickListener(this);
	    tv_test_manager.setOnClickListener(this);
		tv_team_manager.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_search_two.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_left:
			finish();
			break;
		case R.id.ll_title:
			// The class picker opens only while iv_middle is visible. Only the team tab makes it
			// visible; the learning and test tabs hide it.
			if(iv_middle.getVisibility()==View.VISIBLE){
				UserObj user = getUserData();
				if(user!=null){
					list_class=user.getClassteam();
				}
				if(list_class==null){
					list_class=new ArrayList<ClassesObj>();
				}
				// The class list is reread from the stored user on every tap, so the popup is
				// discarded here and rebuilt on the fresh list instead of reusing the old adapter.
				classWindow=null;
				showClassWindow();	
			}
			break;
		case R.id.rl_title_right:
			showallpointWindow();
			break;
		case R.id.tv_search:
			startActivity(SearchScoreActivity.class);
			break;
		case R.id.tv_search_two:
			// Request code 88 marks a repeat search from the test tab. Its result refreshes
			// testData without switching tabs.
			startActivityForResult(ListenSearchActivity.class,null,88);
			break;
		case R.id.tv_learn_manager:
			if(!tv_learn_manager.isSelected()){
				tv_title.setText("学习场管理");
				iv_middle.setVisibility(View.GONE);
				tv_search.setVisibility(View.VISIBLE);
				tv_search_two.setVisibility(View.GONE);
				showMenu(0);
				updateMenu(1);
			}
			break;
		case R.id.tv_test_manager:
			if(!tv_test_manager.isSelected()){
				if(isFirst){
					// Request code 6 marks the first entry to the test tab. The tab switch is
					// deferred to onActivityResult.
					startActivityForResult(ListenSearchActivity.class,null, 6);
				}else{
					tv_title.setText("考试场管理");
					iv_middle.setVisibility(View.GONE);
					showMenu(1);
					updateMenu(2);
					tv_search_two.setVisibility(View.VISIBLE);
					tv_search.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.tv_team_manager:
			if(!tv_team_manager.isSelected()){
				// A default class is picked only when no list is loaded or no class is chosen.
				// After a class is picked in the popup, returning to this tab keeps that class.
				if(list_class==null||list_class.size()==0||TextUtils.isEmpty(classId)){
					UserObj user = getUserData();
					if(user!=null){
						list_class=user.getClassteam();
					}
					if(list_class==null||list_class.size()==0){
						showToast("请先建立班级小组");
						// This break leaves the switch, so the current tab stays selected when the
						// user has no classes.
						break;
					}
					className=list_class.get(0).getClassname();
					classId=list_class.get(0).getClassesid();
					classContent=list_class.get(0).getDescription();
				}
				tv_title.setText(className);
				iv_middle.setVisibility(View.VISIBLE);
				tv_search.setVisibility(View.GONE);
				tv_search_two.setVisibility(View.GONE);
				showMenu(2);
				updateMenu(3);
			}
			break;

		default:
			break;
		}
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful request-6 result switches to the test tab and clears isFirst, so later taps
		// on the test tab switch directly. A cancelled result leaves isFirst true and the tab
		// unchanged.
		if(requestCode==6&&resultCode==RESULT_OK){
			if(data!=null){
				tv_search.setVisibility(View.GONE);
				tv_search_two.setVisibility(View.VISIBLE);
				testData.put("classid", data.getStringExtra("classid"));
				testData.put("testType", data.getStringExtra("testType"));
				testData.put("starttime", data.getStringExtra("starttime"));
				testData.put("endtime", data.getStringExtra("endtime"));
				tv_title.setText("考试场管理");
				iv_middle.setVisibility(View.GONE);
				showMenu(1);
				updateMenu(2);
				isFirst=false;
			}
		}else if(requestCode==88&&resultCode==RESULT_OK){
			if(data!=null){
				testData.put("classid", data.getStringExtra("classid"));
				testData.put("testType", data.getStringExtra("testType"));
				testData.put("starttime", data.getStringExtra("starttime"));
				testData.put("endtime", data.getStringExtra("endtime"));
				// The new filter is stored before the test fragment is flagged through
				// setHasChanged, so the fragment sees the updated testData.
				testfg.setHasChanged();
			}
		}
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String,String> getTestData(){
		return testData;
	}
    
	@Override
	public void onTaskSuccess(BaseModel result) {
		// Only the user-info reply is handled. It copies the remember flag and password from the
		// stored user onto the fresh object, saves that object under "user", then refreshes
		// list_class from it.
		if ("rq_get_userinfo".equals(result.getRequest_code())) {
			UserObj userObj =  (UserObj) result.getResult();
			UserObj olduser = getUserData(); 
			userObj.setIsRemember(olduser.isRemember());
			userObj.setPassword(olduser.getPassword());
			SPUtil.saveObjectToShare("user", userObj); 
			list_class=userObj.getClassteam();
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
	}
	
	@Override
	public void onTaskFinished(String resuestCode) {
		
	}
	/**
	 * 让所有fragment不显示和活动状态
	 */
	private void HideAllFragmen(FragmentTransaction ft) {
		if (learnfg != null) {
			ft.hide(learnfg);
		}
		if (testfg != null) {
			ft.hide(testfg);
		}
		if (teamfg!= null) {
			ft.hide(teamfg);
		}
	}

	/**
	 * Index 0, 1 and 2 select the learning, test and team fragments. Every existing fragment is
	 * hidden in the same transaction, so only the chosen one is visible after the commit. On first
	 * use a fragment is added to fl_my_speaking; afterwards it is only shown, which keeps its
	 * state.
	 */
	private void showMenu(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		HideAllFragmen(ft);
		BaseFragment fragment = null;

		switch (index) {
		case 0:
			fragment = learnfg;
			break;
		case 1:
			fragment =  testfg;
			break;
		case 2:
			fragment = teamfg;
			break;
		}
		if (fragment == null) {
			switch (index) {
			case 0:
				 learnfg = new LearnManagerFragment();
				 fragment =learnfg;
				break;
			case 1:
				 testfg = new TestManagerFragment();
				 fragment =testfg;
				break;
			case 2:
				 teamfg = new TeamManagerFragment();
				 fragment =teamfg;
				break;
			}
			ft.add(R.id.fl_my_speaking, fragment);
		} else {
			ft.show(fragment);
		}
		ft.commit();
	}
	
	

	private void showClassWindow() {
		// The window is built on the class list just read from the stored user (ll_title clears it
		// first). The selection flags are seeded: the first class when none is chosen, otherwise
		// the entry matching classId.
		if (classWindow == null) {
			// The list view inside the inflated layout shows the classes through ChooseAdapter.
			View v = LayoutInflater.from(this).inflate(R.layout.item_lv_ts,null);
			ListView lv_option=(ListView) v.findViewById(R.id.lv_option);
			if(TextUtils.isEmpty(classId)){
				className=list_class.get(0).getClassname();
				classId=list_class.get(0).getClassesid();
				classContent=list_class.get(0).getDescription();
				tv_title.setText(className);
				list_class.get(0).setIsSelect(true);
			}else{
				for(int i=0;i<list_class.size();i++){
					if(classId.equals(list_class.get(i).getClassesid())){
						list_class.get(i).setIsSelect(true);
					}
				}
			}
			chooseAdapter=new ChooseAdapter(TeacherCenActivity.this, list_class,"1");
			lv_option.setAdapter(chooseAdapter);
			lv_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping the class that is already selected only dismisses the popup. Tapping
					// another class clears every flag, marks the new one, refreshes the adapter,
					// copies its id, name and description into the shared fields, updates the
					// title and flags the team fragment.
					if(!classId.equals(list_class.get(position).getClassesid())){
						for(int i=0;i<list_class.size();i++){
							list_class.get(i).setIsSelect(false);
						}
						list_class.get(position).setIsSelect(true);
						chooseAdapter.notifyDataSetChanged();
						classId=list_class.get(position).getClassesid();
						className=list_class.get(position).getClassname();
						classContent=list_class.get(position).getDescription();
						tv_title.setText(className);
					    teamfg.setHasChanged();
					}
					classWindow.dismiss();
				}
			});
			// The popup fills the screen and is focusable.
			classWindow = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
		}
		// Setting a background drawable together with outside-touchable lets taps outside the
		// content dismiss the popup.
		classWindow.setOutsideTouchable(true);
		classWindow.setBackgroundDrawable(new ColorDrawable(0));
		classWindow.showAsDropDown(ll_title, 0, 0);
	}
	public String getClassName(){
		return className;
	}
	public String getClassId(){
		return classId;
	}
	
	public String getClassContent(){
		return classContent;
	}
	
	/**
	 * Updates the name and description but not classId, then requests fresh user info. The reply
	 * reaches onTaskSuccess, which rewrites the stored user and list_class.
	 */
	public void updateClass(String classname,String classcontent){
		className=classname;
		classContent=classcontent;
		tv_title.setText(className);
		InterfaceTask.getInstance().getUserInfo(TeacherCenActivity.this, TeacherCenActivity.this);
	}
	
	/**
	 * The menu popup is built once and reused. Each entry opens its own activity and then
	 * dismisses the popup.
	 */
	private void showallpointWindow() {
		if (point == null) {
			View v = LayoutInflater.from(this).inflate(R.layout.item_lv_point,null);
			TextView tv_notice=(TextView) v.findViewById(R.id.tv_notice);
			TextView tv_achieve=(TextView) v.findViewById(R.id.tv_achieve);
			TextView tv_designate=(TextView) v.findViewById(R.id.tv_designate);
			TextView tv_team=(TextView) v.findViewById(R.id.tv_team);
			tv_notice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(ReleaseGgActivity.class);
					point.dismiss();
				}
			});
			tv_achieve.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(AchievementActivity.class);
					point.dismiss();
				}
			});
			tv_designate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(DesignatedActivity.class);
					point.dismiss();
				}
			});
			tv_team.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(ManagerTeamActivity.class);
					point.dismiss();
				}
			});
			
			point = new PopupWindow(v,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		}
		point.setOutsideTouchable(true);
		point.setBackgroundDrawable(new ColorDrawable(0));
		// The menu drops 10 pixels below iv_title_right.
		point.showAsDropDown(iv_title_right, 0, 10);
	}
	/**
	 * Type 1, 2 or 3 matches showMenu index 0, 1 or 2 plus one. Any other value leaves all three
	 * tabs unselected.
	 */
	public void updateMenu(int type){
		tv_learn_manager.setSelected(false);
		tv_test_manager.setSelected(false);
		tv_team_manager.setSelected(false);
		switch (type) {
		case 1:
			tv_learn_manager.setSelected(true);
			break;
		case 2:
			tv_test_manager.setSelected(true);
			break;
		case 3:
			tv_team_manager.setSelected(true);
			break;
		}
	}

}
