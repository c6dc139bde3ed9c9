/*
 * Shows, page by page, the status list of one assignment for one class, fetched with
 * getClassesassignmentstatus using the class id, the assignment id and the current page. Pulling
 * down reloads page 1 and pulling up requests the next page; onTaskSuccess replaces the list for
 * page 1 and appends for later pages. The refresh listener and the reply handler share the page
 * field, so each reply is handled according to the page that was last requested.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.HomeworkFinishAdapter;
import com.zenvidex.univthreemobile.model.AssignmentDetailsObj;
import com.zenvidex.univthreemobile.model.ComObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

/**
 * 老师作业完成结果
 */
public class HomworkFinishResultActivity extends BaseProtocolActivity implements View.OnClickListener {

    private PullToRefreshListView pl_finishresult;
    /**
     * Starts at 1 and is incremented before each pull-up request, so replies for page 2 onward are
     * appended.
     */
    private int page = 1;
    private ComObj obj;
    private ArrayList<AssignmentDetailsObj> list;
    private HomeworkFinishAdapter adpater;
    private String classid = "";
    private String classname = "";
    private String assignmentid = "";

    public HomworkFinishResultActivity() {
        super(R.layout.activity_homwork_finish_result);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // The ids and the name come from the ComObj in the "data" extra; findIds relies on this
        // having run first so it can title the screen with the class name.
        obj = (ComObj) getIntent().getSerializableExtra("data");
        classid = obj.getClassid();
        classname = obj.getClassname();
        assignmentid = obj.getAssignmentid();
    }

    @Override
    public void findIds() {
        // An empty or missing class name gives an empty title.
        if (!TextUtils.isEmpty(classname)) {
            initTitle(classname);
        } else {
            initTitle("");
        }
        pl_finishresult = (PullToRefreshListView) findViewById(R.id.pl_finishresult);
    }

    @Override
    public void initViews() {
        list = new ArrayList<>();
        adpater = new HomeworkFinishAdapter(this, list);
        InterfaceTask.getInstance().getClassesassignmentstatus
                (this, this, classid, assignmentid, page);
        pl_finishresult.setMode(PullToRefreshBase.Mode.BOTH);
        pl_finishresult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Resetting to 1 makes onTaskSuccess clear the list before it adds the fresh first
                // page.
                page = 1;
                InterfaceTask.getInstance().getClassesassignmentstatus
                        (HomworkFinishResultActivity.this, HomworkFinishResultActivity.this, classid, assignmentid, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // For example, after page 3 has loaded, a pull-up requests page 4, and its rows
                // are added below the existing ones.
                page++;
                InterfaceTask.getInstance().getClassesassignmentstatus
                        (HomworkFinishResultActivity.this, HomworkFinishResultActivity.this, classid, assignmentid, page);
            }
        });
        pl_finishresult.setAdapter(adpater);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Ends the refresh animation once a request completes, so the list can be pulled again.
        pl_finishresult.onRefreshComplete();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        if ("rq_get_classes_assignement_status".equals(code)) {
            ArrayList<AssignmentDetailsObj> data = (ArrayList<AssignmentDetailsObj>) result.getResult();
            // On page 1 the old rows are cleared even when the reply is empty, so a reload with no
            // data leaves an empty list and shows the err_none message.
            if (page == 1) {
                list.clear();
            }
            if (data != null && data.size() != 0) {
                list.addAll(data);
            } else if (data == null || data.isEmpty()) {
                if (page == 1) {
                    showToast(getResources().getString(R.string.err_none));
                } else {
                    // err_none_more is shown when a later page brings no rows, while the rows
                    // already loaded stay on screen.
                    showToast(getResources().getString(R.string.err_none_more));
                }
            }
            adpater.notifyDataSetChanged();
        }
    }
}
