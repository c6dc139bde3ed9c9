/*
 * Lists homework for one class of the signed-in user, with pull-to-refresh paging from the server.
 * The class starts as the user's first class; users of type "5" get a picker that opens a choosing
 * screen and reloads when another class comes back. Tapping a row opens the textbook screen for
 * that homework, asking first if its start time is still ahead. Server answers land in
 * onTaskSuccess and merge into mList according to the shared page counter. Each return to the
 * foreground and each completed textbook screen triggers another fetch.
 */
package com.zenvidex.univthreemobile.activity.Learn.homework;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Learn.Study.TextbookListActivity;
import com.zenvidex.univthreemobile.adapter.HomeworkListAdapter;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.HomeworkObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.DialogUtil;
import com.wocai.teamlibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeworkListActivity extends BaseProtocolActivity {
    private ArrayList<ClassesObj> list_class;
    private LinearLayout ll_class;
    private TextView tv_class;
    private PullToRefreshListView lv_homework;
    private ArrayList<HomeworkObj> mList;
    private HomeworkListAdapter adapter;
    /**
     * The currently selected class, updated from the picker result; classId is the value sent with
     * each list request.
     */
    private String className = "";
    private String classId = "";
    /**
     * Page requested next; 1 means the answer replaces the list instead of appending to it.
     */
    private int page = 1;
    private UserObj user;
    public HomeworkListActivity() {
        super(R.layout.act_homework_list);
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void findIds() {
        initTitle("作业栏");
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        tv_class = (TextView) findViewById(R.id.tv_class);
        lv_homework = (PullToRefreshListView) findViewById(R.id.lv_homework);
    }

    @Override
    public void initViews() {
        user = getUserData();
        // Without a user or any class, pulling is disabled and no adapter or listeners are set up.
        if (user == null||user.getClassteam().size() == 0) {
            lv_homework.setMode(PullToRefreshBase.Mode.DISABLED);
            return;
        }
        lv_homework.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list_class = user.getClassteam();
        className = list_class.get(0).getClassname();
        classId = list_class.get(0).getClassesid();
        // Only user type "5" sees the class picker; everyone else stays on the first class.
        if("5".equals(user.getUsertype())) {
            ll_class.setVisibility(View.VISIBLE);
            tv_class.setText(className);
        }else{
            ll_class.setVisibility(View.GONE);
        }
        ll_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("title", "选择班级小组");
                data.put("type", "0");
                data.put("list", list_class);
                // Request code 110 is matched in onActivityResult to read the chosen class.
                startActivityForResult(ChooseActivity.class, data, 110);
            }
        });
        mList = new ArrayList<HomeworkObj>();
        adapter=new HomeworkListAdapter(this,mList,user);
        lv_homework.setAdapter(adapter);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // Flips the row's isShouqi flag and redraws so the adapter can show the new state.
                if (mList.get(position).isShouqi()) {
                    mList.get(position).setIsShouqi(false);
                } else {
                    mList.get(position).setIsShouqi(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        lv_homework.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header occupies position 0
                Date start= DateUtil.strToDate(mList.get(position-1).getStarttime(),"yyyy-MM-dd HH:mm:ss");
                if(start!=null){
                    Date date = new Date();
                    // Before the start time the user must confirm in a dialog; per its text, such
                    // early study is not counted toward completion.
                    if (date.before(start)) {
                        DialogUtil.getAlertDialog(HomeworkListActivity.this, null, "未到作业开始时间，提前学习可点击继续，本次学习将不计入作业完成度。", "继续", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Request code 111 makes onActivityResult reload the list on
                                // return.
                                startActivityForResult(TextbookListActivity.class,mList.get(position-1),111);
                            }
                        }).show();
                    }else{
                        startActivityForResult(TextbookListActivity.class,mList.get(position-1),111);
                    }
                }

            }
        });
        lv_homework.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging forward from an empty list restarts at page 1 instead of asking for page
                // 2.
                if (mList.size() == 0) {
                    page = 1;
                } else {
                    page++;
                }
                getList();
            }

        });
    }

    private void getList() {
        // Sends the page number as a string together with the selected classId; each answer
        // arrives in onTaskSuccess.
        InterfaceTask.getInstance().getHomeworkList(this, this, page + "", "1", classId, true);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Without a class initViews made no list, so an answer has nowhere to go.
        if ("rq_home_work_notice".equals(result.getRequest_code()) && mList != null) {
            List<HomeworkObj> list= (List<HomeworkObj>) result.getResult();
            // A first-page answer replaces the current rows; later pages are appended.
            if (page == 1) {
                mList.clear();
            }
            if (list != null && list.size() > 0) {
                mList.addAll(list);
            }
            // The toast appears only when the merged list is empty, so an empty later page after
            // existing rows shows nothing.
            if (mList.isEmpty()) {
                ToastUtil.toastShortShow("暂无数据!");
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        lv_homework.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == RESULT_OK) {
            ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
            // Reloads only when a class came back and it differs from the current one; choosing
            // the same class does nothing.
            if (obj != null && !classId.equals(obj.getClassesid())) {
                classId = obj.getClassesid();
                className = obj.getClassname();
                tv_class.setText(className);
                getList();
            }
        }else if(requestCode == 111 && resultCode == RESULT_OK){
            getList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets to the first page so that returning to this screen replaces the list with fresh
        // data.
        page=1;
        getList();
    }
}
