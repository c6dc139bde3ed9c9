/*
 * Lists finished competitions page by page and opens the details of the one tapped. Pull-down
 * resets page to 1 and pull-up advances it, and both call getRaceOver. Its reply in onTaskSuccess
 * replaces the list on page 1 and appends to it otherwise. A tap requests that race's info with
 * type "0", and the reply opens RaceDetailActivity with a map holding the race under "data" and
 * the type under "type", the shape RaceDetailActivity reads.
 */
package com.zenvidex.univthreemobile.activity.Learn.Competition;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.adapter.RaceHistoryAdapter;
import com.zenvidex.univthreemobile.model.RaceInfoObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RaceHistoryActivity extends BaseProjectActivity{
    private PullToRefreshListView lv_list;
    private RaceHistoryAdapter adapter;
    private ArrayList<RaceInfoObj> mList;
    /**
     * Page number sent to the server, starting at 1. Only a pull-down resets it.
     */
    private int page = 1;
    public RaceHistoryActivity() {
        super(R.layout.act_only_list);
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void findIds() {
        initTitle("过往比赛");
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initViews() {
        mList = new ArrayList<>();
        // BOTH turns on pull-down refresh and pull-up loading together.
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new RaceHistoryAdapter(this, mList);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position is offset by the pull-to-refresh header
                getRaceInfo(mList.get(i - 1).getRaceid(), "0");
            }
        });
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page = 1;
                getRaceOver();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The page is advanced before the request. It is rolled back if that page comes
                // back empty or the request fails.
                page++;
                getRaceOver();
            }
        });
        getRaceOver();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_raceinfo".equals(result.getRequest_code())) {
            if (result.getResult() != null) {
                HashMap<String, Object> data = new HashMap<>();
                // Type "0" makes RaceDetailActivity hide its start button and play no audio.
                data.put("type", "0");
                data.put("data", result.getResult());
                startActivity(RaceDetailActivity.class, data);
            }
        }else if("rq_get_race_over".equals(result.getRequest_code())){
            List<RaceInfoObj> list = (List<RaceInfoObj>) result.getResult();
            // Page 1 replaces the list and later pages append. If page 3 comes back empty, a toast
            // is shown and page returns to 2, so the next pull-up asks for page 3 again.
            if (page == 1)
                mList.clear();
            if (list != null && list.size() != 0) {
                mList.addAll(list);
            } else {
                if (page != 1) {
                    showToast(getResources().getString(R.string.err_none_more));
                    page--;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // Page 1 is never rolled back, so page cannot drop below 1.
        if ("rq_get_race_over".equals(result.getRequest_code()) && page != 1) {
            page--;
        }
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Ends the pull-to-refresh state once a request finishes, so the list can be pulled again.
        lv_list.onRefreshComplete();
    }

    private void getRaceOver(){
        // The page number is sent as a string.
        InterfaceTask.getInstance().getRaceOver(this, this, "" + page, true);
    }

    private void getRaceInfo(String id, String type) {
        InterfaceTask.getInstance().getRaceInfo(this, this, id, type, true);
    }
}
