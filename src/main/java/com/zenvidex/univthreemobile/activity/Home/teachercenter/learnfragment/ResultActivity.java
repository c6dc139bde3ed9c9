/*
 * Shows paged assignment results for a search whose filters arrive as a ScoreResultObj under the
 * "data" intent extra. getIntentData copies each filter and the search name into fields. initViews
 * builds the list and adapter, enables pulling in both directions, and requests page 1 through
 * InterfaceTask. onTaskSuccess replaces the list for page 1 and appends later pages, and
 * onTaskFinished stops the refresh indicator.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment;

import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.SearchScoreApadter;
import com.zenvidex.univthreemobile.model.AssignmentDetailsObj;
import com.zenvidex.univthreemobile.model.ScoreResultObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

/**
 * 功能：搜索结果
 */
public class ResultActivity extends BaseProtocolActivity {
    private ScoreResultObj obj;
    private PullToRefreshListView lv_search_result;
    private ArrayList<AssignmentDetailsObj> list;
    private SearchScoreApadter adapter;
    /**
     * One-based page. Pull-down resets it to 1 and pull-up increments it, and onTaskSuccess
     * compares it with 1 to clear the list.
     */
    private int page =1;
    private String classids = "";
    private String way = "";
    private String bookid = "";
    private String unitids = "";
    private String lessonids = "";
    private String stydy_starttime = "";
    private String stydy_endtime = "";
    private String name = "";
    public ResultActivity() {
        super(R.layout.activity_result);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // The object is used at once, so the caller must supply the "data" extra.
        obj = (ScoreResultObj) getIntent().getSerializableExtra("data");
        name = obj.getName();
        classids = obj.getClassids();//班级小组id
        way = obj.getWay();//方式
        bookid = obj.getBookid();//教材
        unitids = obj.getUnitids();//单元
        lessonids = obj.getLessonids();//课
        stydy_starttime = obj.getStydy_starttime();//开始时间
        stydy_endtime = obj.getStydy_endtime();//结束时间
    }

    @Override
    public void findIds() {
        // The title is the search name copied from the intent data.
        initTitle(name);
        lv_search_result = (PullToRefreshListView) findViewById(R.id.lv_search_result);
    }

    @Override
    public void initViews() {
        list = new ArrayList<>();
        adapter = new SearchScoreApadter(this,list);
        lv_search_result.setAdapter(adapter);
        lv_search_result.setMode(Mode.BOTH);
        lv_search_result.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page ++;
                getList();
            }
        });

        getList();
    }

    /**
     * 获取查询结果
     */
    private void getList(){
        // Sends every stored filter unchanged together with the current page.
        InterfaceTask.getInstance().assignmentresult(this,this,classids, way, bookid, unitids, lessonids, stydy_starttime, stydy_endtime, page);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        if("rq_assignmentresult".equals(code)){
            ArrayList<AssignmentDetailsObj> data = (ArrayList<AssignmentDetailsObj>) result.getResult();
            if(page==1){
                list.clear();
            }
            // An empty reply on page 1 means no results at all and shows err_none. On later pages
            // it shows err_none_more. Either way the list keeps what it already had.
            if (data == null || data.isEmpty()) {
                if (page == 1) {
                    showToast(getResources().getString(R.string.err_none));
                } else {
                    showToast(getResources().getString(R.string.err_none_more));
                }
            } else {
                list.addAll(data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        lv_search_result.onRefreshComplete();
    }

}
