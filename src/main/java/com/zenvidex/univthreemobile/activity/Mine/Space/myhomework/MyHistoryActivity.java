/*
 * Shows the signed-in user's homework history for one class at a time, as a paged pull-to-refresh
 * list. initViews picks the user's first class, requests page 1 and wires the list gestures, the
 * class picker and the row-toggle listener. Each request goes through InterfaceTask with this
 * activity as callback, and onTaskSuccess, onTaskFail and onTaskFinished keep mList, the adapter
 * and the page counter in step. Choosing a different class in ChooseActivity resets the page and
 * reloads.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space.myhomework;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.adapter.HomeworkHistoryAdapter;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.HomeworkObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyHistoryActivity extends BaseProtocolActivity {

    private LinearLayout ll_class;
    private TextView tv_class;
    private PullToRefreshListView lv_homework;
    private HomeworkHistoryAdapter adapter;
    /**
     * Backing list owned by this activity and shared by reference with the adapter, so rows change
     * only through this list followed by notifyDataSetChanged.
     */
    private ArrayList<HomeworkObj> mList;
    private ArrayList<ClassesObj> list_class;
    private String className = "";
    private String classId = "";
    private UserObj user;
    /**
     * One-based page of the next or latest request; onTaskSuccess reads it to decide between
     * replacing and appending.
     */
    private int page = 1;

    public MyHistoryActivity() {
        super(R.layout.act_homework_list);
    }

    @Override
    public void findIds() {
        initTitle("历史作业");
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        tv_class = (TextView) findViewById(R.id.tv_class);
        lv_homework = (PullToRefreshListView) findViewById(R.id.lv_homework);
    }

    @Override
    public void initViews() {
        user = getUserData();
        // With no user or no classes there is no classId to query, so the list stays inert: no
        // request is made and mList and the adapter are never created.
        if (user == null || user.getClassteam().size() == 0) {
            lv_homework.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            lv_homework.setMode(PullToRefreshBase.Mode.BOTH);
            list_class = user.getClassteam();
            className = list_class.get(0).getClassname();
            classId = list_class.get(0).getClassesid();
            // Only a user type of "1" sees the class selector; everyone else stays on the first
            // class.
            if ("1".equals(user.getUsertype())) {
                ll_class.setVisibility(View.VISIBLE);
                tv_class.setText(className);
            } else {
                ll_class.setVisibility(View.GONE);
            }
            getList();

            ll_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("title", "选择班级小组");
                    data.put("type", "0");
                    data.put("list", list_class);
                    // Request code 110 is the one onActivityResult checks to pick up the chosen
                    // class.
                    startActivityForResult(ChooseActivity.class, data, 110);
                }
            });

            mList = new ArrayList<>();
            adapter = new HomeworkHistoryAdapter(this, mList);
            lv_homework.setAdapter(adapter);
            adapter.setOnCustomListener(new OnCustomListener() {
                @Override
                public void onCustomerListener(View v, int position) {
                    // Flips the per-row isShouqi flag on the tapped item; the adapter redraws from
                    // that flag.
                    if (mList.get(position).isShouqi()) {
                        mList.get(position).setIsShouqi(false);
                    } else {
                        mList.get(position).setIsShouqi(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            lv_homework.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    page = 1;
                    getList();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    // With nothing loaded, a pull-up asks for page 1 rather than page 2.
                    if (mList.size() == 0) {
                        page = 1;
                    } else {
                        page++;
                    }
                    getList();
                }
            });
        }
    }

    private void getList() {
        // Sends the page number as a string, with the selected classId; the reply comes back
        // through onTaskSuccess or onTaskFail under the code "rq_home_work_notice".
        InterfaceTask.getInstance().getHomeworkList(this, this, page + "", "2", classId, true);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_home_work_notice".equals(result.getRequest_code())) {
            List<HomeworkObj> list = (List<HomeworkObj>) result.getResult();
            // Page 1 replaces the rows and any later page appends, so pulling up from page 1 to
            // page 2 keeps the first page's rows above the new ones.
            if (page == 1) {
                mList.clear();
            }
            if (list != null && list.size() > 0) {
                mList.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // A further page that failed is asked for again by the next pull-up.
        if ("rq_home_work_notice".equals(result.getRequest_code()) && page > 1) {
            page--;
        }
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Runs after every request, success or failure, so the pull-to-refresh indicator never
        // stays spinning.
        lv_homework.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == RESULT_OK) {
            ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
            if (obj != null) {
                // Picking the class already shown does nothing, which avoids reloading the same
                // list.
                if (!classId.equals(obj.getClassesid())) {
                    classId = obj.getClassesid();
                    className = obj.getClassname();
                    tv_class.setText(className);
                    page = 1;
                    getList();
                }
            }
        }
    }
}
