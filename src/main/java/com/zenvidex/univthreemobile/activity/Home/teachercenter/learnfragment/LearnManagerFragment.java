/*
 * Lists the homework assignments of one class for the logged-in user and offers actions on a
 * tapped assignment. initViews reads the stored user and, when it has at least one class team,
 * makes the first team the current class, sets up the list and pull-to-refresh, and requests page
 * 1 through InterfaceTask with this fragment as the callback. Replies reach onTaskSuccess, which
 * replaces the list for page 1 and appends for later pages, while onTaskFinished stops the refresh
 * indicator. Choosing another class, or returning OK from the publish screen, resets page to 1 and
 * reloads. Tapping a row keeps its assignment id and opens a bottom dialog whose actions use the
 * current class id and name.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment;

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
import com.zenvidex.univthreemobile.activity.BaseFragment;
import com.zenvidex.univthreemobile.activity.BaseFragmentActivity;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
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

/**
 * 功能：学习管理
 */
public class LearnManagerFragment extends BaseFragment implements OnClickListener {

    private TextView tv_make_homework;//布置作业
    private ScrollDisabledListView pull_learn_maneger;
    private LearnAdapter adapter;
    /**
     * One-based page sent with each request. Pull-down resets it to 1 and pull-up increments it,
     * and onTaskSuccess checks for 1 to decide between replacing and appending.
     */
    private int page = 1;
    private ArrayList<AssignObj> list;
    private PullToRefreshScrollView pull_sc;
    private UserObj user;
    /**
     * Set from the tapped row before the dialog opens, and read later by the dialog's view-results
     * action.
     */
    private String assignmentid = "";//作业id
    private String className = "";
    private TextView tv_class_name;
    private PopupWindow teamname;
    /**
     * Starts as the first class team's id and is replaced by the class picked in ChooseActivity.
     * It is sent with every list request.
     */
    private String classId = "";//班级id
    private Dialog dialog;
    private ArrayList<String> class_list;
    private ArrayList<ClassesObj> list_class;
    public LearnManagerFragment() {
        super(R.layout.frag_learn_manager);
    }

    @Override
    public void findIds(View v) {
        tv_make_homework = (TextView) v.findViewById(R.id.tv_make_homework);
        pull_learn_maneger = (ScrollDisabledListView) v.findViewById(R.id.pull_learn_maneger);
        pull_sc = (PullToRefreshScrollView) v.findViewById(R.id.pull_sc);
        tv_class_name = (TextView) v.findViewById(R.id.tv_class_name);
    }

    @Override
    public void initViews() {
        // Without a user or any class team, only the pull mode is set. No listeners, list or
        // adapter are created, so list and adapter stay null.
        user = (UserObj) SPUtil.getObjectFromShare("user");
        if (user != null && user.getClassteam().size() != 0) {
            pull_sc.setMode(Mode.PULL_FROM_START);
            list_class = user.getClassteam();
            className = list_class.get(0).getClassname();
            classId = list_class.get(0).getClassesid();
            // Only user type "5" sees the class label. The class-switch click is attached to that
            // label, so only these users can change class.
            if("5".equals(user.getUsertype())){
                tv_class_name.setVisibility(View.VISIBLE);
                tv_class_name.setText(className);
            }else{
                tv_class_name.setVisibility(View.GONE);
            }
            tv_make_homework.setOnClickListener(this);
            tv_class_name.setOnClickListener(this);
            // BOTH allows pull-down to reload page 1 and pull-up to fetch the next page.
            pull_sc.setMode(Mode.BOTH);
            pull_sc.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    page = 1;
                    getAlreadyHomework();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    page++;
                    getAlreadyHomework();

                }
            });
            list = new ArrayList<>();
            adapter = new LearnAdapter(mActivity, list);
            pull_learn_maneger.setAdapter(adapter);
            pull_learn_maneger.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The id goes into a field because the dialog's click handlers run later and
                    // read it from there.
                    assignmentid = list.get(position).getAssignmentid();
                    showDialog();
                }
            });

            getAlreadyHomework();
        } else {
            pull_sc.setMode(Mode.DISABLED);
        }
    }

    /**
     * 获取班级作业列表
     */
    public void getAlreadyHomework() {
        InterfaceTask.getInstance().getClassesassignment(this, mActivity, classId, page);
    }

    /**
     * 作业操作弹窗
     */

    private void showDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_servicetil, null);
        TextView tv_check = (TextView) view.findViewById(R.id.tv_check);
        TextView tv_dianp = (TextView) view.findViewById(R.id.tv_dianp);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // A new dialog is built on each tap and stored in the field that all three buttons
        // dismiss.
        dialog = DialogUtil.getDialog(getActivity(), view, Gravity.BOTTOM, false);
        //查看完成结果
        tv_check.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ComObj obj = new ComObj();
                obj.setClassid(classId);
                obj.setClassname(className);
                obj.setAssignmentid(assignmentid);
                // The results screen receives the class id, class name and chosen assignment id
                // bundled in a ComObj.
                startActivity(HomworkFinishResultActivity.class, obj);
                dialog.dismiss();
            }
        });
        tv_dianp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // CheckActivity receives only the class id, not the tapped assignment.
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
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Stops the pull indicator when a request ends. onTaskSuccess also stops it.
        pull_sc.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 110 is matched in onActivityResult. ChooseActivity receives a title,
            // type "0" and the user's class-team list.
            case R.id.tv_class_name://选择班级
                HashMap<String,Object> data= new HashMap<>();
                data.put("title","选择班级小组");
                data.put("type","0");
                data.put("list",list_class);
                startActivityForResult(ChooseActivity.class,data,110);
                break;
            case R.id.tv_make_homework:
                // Request code 1. An OK result reloads page 1 so the newly published homework
                // shows up.
                startActivityForResult(PublisHomeworkActivity.class, null, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==110){
            if(resultCode==BaseFragmentActivity.RESULT_OK){
                ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
                // A reply without a ClassesObj leaves the current class and list untouched.
                if(obj==null){
                    return;
                }
                // Reloads only when a different class is picked. Picking the same class keeps the
                // current list and page.
                if(!classId.equals(obj.getClassesid())){
                    classId = obj.getClassesid();
                    className = obj.getClassname();
                    tv_class_name.setText(className);
                    page=1;
                    getAlreadyHomework();
                }
            }
            return;
        }
        if(requestCode==1){
            if(resultCode==BaseFragmentActivity.RESULT_OK){
                page=1;
                getAlreadyHomework();
            }
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        pull_sc.onRefreshComplete();
        String code = result.getRequest_code();
        // Only replies to the class-assignment request touch the list. Any other code only stops
        // the refresh.
        if ("rq_get_classes_assignement".equals(code)) {
            ArrayList<AssignObj> data = (ArrayList<AssignObj>) result.getResult();
            // Page 1 replaces the list and later pages append. For example, a pull-up to page 2
            // adds its items after those of page 1.
            if(page==1) {
                list.clear();
            }
            // An empty or null reply shows err_none on any page. The list is left as it is,
            // already cleared if page is 1.
            if(data==null||data.size()==0){
                mActivity.showToast(getResources().getString(R.string.err_none));
            }else {
                list.addAll(data);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
