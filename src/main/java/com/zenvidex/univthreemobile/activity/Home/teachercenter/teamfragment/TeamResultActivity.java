/*
 * Shows a paged list of ResultDetailObj rows, fetched with the string map passed in the "data"
 * extra; the map's "name" entry titles the screen and the whole map is sent with each request.
 * Pull-down reloads page 1 and pull-up asks for the next page, while onTaskSuccess and onTaskFail
 * keep page in step with what is shown.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment;

import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.TeamResultAdapter;
import com.zenvidex.univthreemobile.model.ResultDetailObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamResultActivity extends BaseProtocolActivity{

    private PullToRefreshListView pull_team_result;
    private TeamResultAdapter adapter;
    private ArrayList<ResultDetailObj>list;
    /**
     * Request parameters from the launching screen; null when the extra is missing, in which case
     * initViews sets nothing up.
     */
    private HashMap<String,String>map;
    /**
     * Last requested page, 1-based; the pull listeners move it, and it is stepped back after a
     * failure or an empty later page.
     */
    private int page = 1;
    public TeamResultActivity() {
        super(R.layout.activity_team_result);
    }

    @Override
    public void getIntentData() {
        map = (HashMap<String,String>)getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        initTitle("");
        pull_team_result = (PullToRefreshListView)findViewById(R.id.pull_team_result);
    }

    @Override
    public void initViews() {
        // Without a map, the list, adapter and listeners stay unset and no request is sent, so
        // only an empty title is left.
        if (map != null){
            title.setTitle(map.get("name"));
            list = new ArrayList<>();
            adapter = new TeamResultAdapter(this,list);
            pull_team_result.setAdapter(adapter);
            pull_team_result.setMode(PullToRefreshBase.Mode.BOTH);
            pull_team_result.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    page = 1;
                    getList();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    page++;
                    getList();
                }
            });
            getList();
        }
    }

    private void getList(){
        // The same map object is sent for every page; only page changes between calls.
        InterfaceTask.getInstance().classmembertranscript(this,this,map,page);
    }
    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Ends the spinner for whichever request finished, including a failed one.
        pull_team_result.onRefreshComplete();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_classmembertranscript".equals(result.getRequest_code())){
            ArrayList<ResultDetailObj>data = (ArrayList<ResultDetailObj>)result.getResult();
            // Page 1 replaces the list, and its empty result means no data at all. Later pages
            // append, and an empty one means the end was reached, so the page steps back.
            if (page == 1){
                list.clear();
                if (data == null || data.size() == 0){
                    showToast("暂无数据");
                }else{
                    list.addAll(data);
                }
            }else{
                if (data == null || data.size() == 0){
                    showToast("没有更多数据");
                    page--;
                }else{
                    list.addAll(data);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // A failed next page is asked for again by the next pull-up.
        if (page > 1){
            page--;
        }
    }
}
