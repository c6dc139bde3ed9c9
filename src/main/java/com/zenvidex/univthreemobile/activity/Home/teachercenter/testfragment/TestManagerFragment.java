/*
 * Lists the listening exams a teacher has assigned, filtered by class, exam type and date range
 * taken from the hosting TeacherCenActivity's getTestData map, with pull-down reloading page 1 and
 * pull-up fetching the next page. initViews reads the filters, wires the adapter and listeners and
 * requests at once; setHasChanged later re-reads the filters, clears the list and reloads when a
 * class is set. Replies tagged "rq_assignedhearexam" replace or extend the list depending on page,
 * and onTaskFinished ends the refresh animation. Tapping a row opens FalseTestActivity for that
 * exam, and the assign button opens ListenerTestActivity and reloads when it returns RESULT_OK.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseFragment;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.TeacherCenActivity;
import com.zenvidex.univthreemobile.adapter.TestManagerAdapter;
import com.zenvidex.univthreemobile.model.ExamListObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.widgets.ScrollDisabledListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TestManagerFragment extends BaseFragment implements View.OnClickListener{
    private TextView tv_lintenr_test;
    private PullToRefreshScrollView pull_test;
    private ScrollDisabledListView ll_test;
    private TestManagerAdapter adapter;
    private ArrayList<ExamListObj> list;
    private int page=1;
    /**
     * Filters sent with every list request; each is an empty string rather than null once read
     * from the host.
     */
    private String classid,testType,starttime,endtime;

    public TestManagerFragment(){
        super(R.layout.frag_test_manager);
    }

    /**
     * Uses list, adapter and pull_test, so it must only be called after initViews has created
     * them.
     */
    public void setHasChanged(){
        list.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        // The host must be a TeacherCenActivity; a null map becomes empty, so every filter turns
        // into an empty string.
        HashMap<String,String> map = ((TeacherCenActivity)mActivity).getTestData();
        if(map == null){
            map = new HashMap<>();
        }
        classid = StringUtil.nullToEmpty(map.get("classid"));
        testType = StringUtil.nullToEmpty(map.get("testType"));
        starttime = StringUtil.nullToEmpty(map.get("starttime"));
        endtime = StringUtil.nullToEmpty(map.get("endtime"));
        // Without a class, pulling is disabled and no request is sent, so the cleared list stays
        // empty.
        if(TextUtils.isEmpty(classid)){
            pull_test.setMode(PullToRefreshBase.Mode.DISABLED);
        }else{
            pull_test.setMode(PullToRefreshBase.Mode.BOTH);
            getAssignedExam();
        }
    }
    /**
     * 查找组件id
     * @param v
     */
    @Override
    public void findIds(View v) {
        ll_test = (ScrollDisabledListView)v.findViewById(R.id.ll_test);
        tv_lintenr_test = (TextView)v.findViewById(R.id.tv_lintenr_test);
        pull_test = (PullToRefreshScrollView) v.findViewById(R.id.pull_test);
    }

    @Override
    public void initViews() {
        HashMap<String,String> map = ((TeacherCenActivity)mActivity).getTestData();
        if(map == null){
            map = new HashMap<>();
        }
        classid = StringUtil.nullToEmpty(map.get("classid"));
        testType = StringUtil.nullToEmpty(map.get("testType"));
        starttime = StringUtil.nullToEmpty(map.get("starttime"));
        endtime = StringUtil.nullToEmpty(map.get("endtime"));
        // Here an empty class only disables the pull gestures; initViews still sends one request
        // at its end.
        if(TextUtils.isEmpty(classid)){
            pull_test.setMode(PullToRefreshBase.Mode.DISABLED);
        }else{
            pull_test.setMode(PullToRefreshBase.Mode.BOTH);
        }
        tv_lintenr_test.setOnClickListener(this);
        list = new ArrayList<>();
        adapter = new TestManagerAdapter(mActivity,list);
        ll_test.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list items lack the class id, so it is written into the chosen item before
                // it is passed on; FalseTestActivity sends it with its detail request.
                list.get(position).setClassesid(classid);
                startActivity(FalseTestActivity.class, list.get(position));
            }
        });
        pull_test.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down starts again from page 1, which makes the reply replace the list.
                page = 1;
                getAssignedExam();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is increased before the request, so the reply is appended as the next
                // page.
                page++;
                getAssignedExam();
            }
        });

        ll_test.setAdapter(adapter);
        getAssignedExam();


    }
    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Runs after each finished task, so the refresh indicator is reset whether the pull
        // produced data or not.
        pull_test.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_lintenr_test:
                // Request code 1 is the one onActivityResult reloads on.
                startActivityForResult(ListenerTestActivity.class, null, 1);
                break;
        }

    }
    //获取界面数据
    public void getAssignedExam() {
        // Sends the current filters and page; the reply comes back through onTaskSuccess.
        InterfaceTask.getInstance().assignedhearexam(this,mActivity,classid,testType,starttime,endtime,page);
    }
    @Override
    public void onTaskSuccess(BaseModel result) {
        String request_code = result.getRequest_code();
        if("rq_assignedhearexam".equals(request_code)){
            ArrayList<ExamListObj> mExamList = (ArrayList<ExamListObj>) result.getResult();
            // Page 1 replaces the list; later pages append to it.
            if(page==1){
                list.clear();
            }
            // An empty first page shows the general no-data message, and an empty later page shows
            // the no-more message.
            if(mExamList == null || mExamList.isEmpty()){
                if(page == 1){
                    mActivity.showToast(getResources().getString(R.string.err_none));
                }else{
                    mActivity.showToast(getResources().getString(R.string.err_none_more));
                }
            }else{
                list.addAll(mExamList);
            }
            adapter.notifyDataSetChanged();
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 with the current filters after the assign form closes with RESULT_OK.
        if(1 == requestCode && mActivity.RESULT_OK == resultCode){
            page = 1;
            getAssignedExam();
        }

    }
}
