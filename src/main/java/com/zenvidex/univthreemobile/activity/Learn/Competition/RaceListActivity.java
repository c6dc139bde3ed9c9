/*
 * Shows competitions in five tabs (all, online, school, area and joined), each with its own
 * container, pull-to-refresh grid, backing list, adapter and page counter, while menuType records
 * which tab is active. Tapping a tab hides every container through initMenu, shows the chosen one
 * and fetches its data only when its list is still empty; pulling down resets that tab's page to 1
 * and fetches again. Race-list requests for tabs 0 to 3 share one response code, so getRaceList
 * queues the requesting menuType in raceListTypes, onTaskSuccess files the response under the
 * queue head and onTaskFinished removes it. Tapping a grid item requests that race's details, and
 * a non-null answer opens RaceDetailActivity.
 */
package com.zenvidex.univthreemobile.activity.Learn.Competition;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.adapter.RaceGridAdapter;
import com.zenvidex.univthreemobile.model.RaceInfoObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * @desc 类描述：竞赛场入口
 */
public class RaceListActivity extends BaseProjectActivity implements View.OnClickListener {

    /**
     * Marker images, one per tab; only the selected tab's marker is visible.
     */
    private ImageView iv_all, iv_net, iv_public, iv_school, iv_join;

    /**
     * Tab buttons; ll_public drives menuType 3 and the area list, while ll_school drives menuType
     * 2.
     */
    private LinearLayout ll_all, ll_net, ll_public, ll_school, ll_join;

    /**
     * Content containers, one per tab; initMenu hides all five and onClick shows only the selected
     * one.
     */
    private LinearLayout ll_all_race, ll_net_race, ll_area_race, ll_school_race, ll_ing_race;

    private PullToRefreshGridView gv_all_race, gv_net_race, gv_area_race, gv_school_race, gv_ing_race;

    /**
     * Each list is handed to its adapter in initViews and later changed in place, so it must not
     * be replaced by a new list object or the adapter would keep showing the old one.
     */
    private ArrayList<RaceInfoObj> list_all_race, list_net_race, list_area_race, list_school_race, list_ing_race;

    private RaceGridAdapter adapter_all_race, adapter_net_race, adapter_area_race, adapter_school_race, adapter_ing_race;

    /**
     * Starting at -1 means no tab matches, so the first onClick(ll_all) from initViews always
     * selects the all tab and fetches it.
     */
    private int menuType = -1;//0全部 1线上 2学校 3区域 4我参与的

    /**
     * The menuType of each race list request on its way; answers come in the order asked.
     */
    private LinkedList<Integer> raceListTypes = new LinkedList<Integer>();

    /**
     * A tab whose page is 1 has its list cleared before the next response is added; nothing here
     * sets a page to any other value, so each response replaces that tab's list.
     */
    private int page_all_race = 1, page_net_race = 1, page_area_race = 1, page_school_race = 1, page_ing_race = 1;

    public RaceListActivity() {
        super(R.layout.act_race_list);
    }

    @Override
    public void getIntentData() {
    }

    /**
     * Binds every tab button, marker, container and grid; initViews and onClick use these fields,
     * so this must have run first.
     */
    @Override
    public void findIds() {
        initTitle("竞赛场");
        // The title's right-hand text opens the past-race list.
        title.setRightText("过往比赛", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RaceHistoryActivity.class);
            }
        });

        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_all.setOnClickListener(this);
        ll_net = (LinearLayout) findViewById(R.id.ll_net);
        ll_net.setOnClickListener(this);
        ll_public = (LinearLayout) findViewById(R.id.ll_public);
        ll_public.setOnClickListener(this);
        ll_school = (LinearLayout) findViewById(R.id.ll_school);
        ll_school.setOnClickListener(this);
        ll_join = (LinearLayout) findViewById(R.id.ll_join);
        ll_join.setOnClickListener(this);

        iv_all = (ImageView) findViewById(R.id.iv_all);
        iv_net = (ImageView) findViewById(R.id.iv_net);
        iv_public = (ImageView) findViewById(R.id.iv_public);
        iv_school = (ImageView) findViewById(R.id.iv_school);
        iv_join = (ImageView) findViewById(R.id.iv_join);

        ll_all_race = (LinearLayout) findViewById(R.id.ll_all_race);
        ll_net_race = (LinearLayout) findViewById(R.id.ll_net_race);
        ll_area_race = (LinearLayout) findViewById(R.id.ll_area_race);
        ll_school_race = (LinearLayout) findViewById(R.id.ll_school_race);
        ll_ing_race = (LinearLayout) findViewById(R.id.ll_ing_race);
        gv_all_race = (PullToRefreshGridView) findViewById(R.id.gv_all_race);
        gv_net_race = (PullToRefreshGridView) findViewById(R.id.gv_net_race);
        gv_area_race = (PullToRefreshGridView) findViewById(R.id.gv_area_race);
        gv_school_race = (PullToRefreshGridView) findViewById(R.id.gv_school_race);
        gv_ing_race = (PullToRefreshGridView) findViewById(R.id.gv_ing_race);
        // Only pull-down refresh is enabled on each grid, so the empty onPullUpToRefresh has no
        // work to do.
        gv_all_race.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gv_net_race.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gv_area_race.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gv_school_race.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gv_ing_race.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }


    /**
     * Each list is created before its adapter so the adapter wraps the same object that
     * onTaskSuccess later fills; all five grids share one refresh listener and one item listener,
     * which pick the tab through menuType.
     */
    @Override
    public void initViews() {
        list_all_race = new ArrayList<RaceInfoObj>();
        list_net_race = new ArrayList<RaceInfoObj>();
        list_area_race = new ArrayList<>();
        list_school_race = new ArrayList<>();
        list_ing_race = new ArrayList<>();

        adapter_all_race = new RaceGridAdapter(this, list_all_race);
        adapter_net_race = new RaceGridAdapter(this, list_net_race);
        adapter_area_race = new RaceGridAdapter(this, list_area_race);
        adapter_school_race = new RaceGridAdapter(this, list_school_race);
        adapter_ing_race = new RaceGridAdapter(this, list_ing_race);

        gv_all_race.setAdapter(adapter_all_race);
        gv_net_race.setAdapter(adapter_net_race);
        gv_area_race.setAdapter(adapter_area_race);
        gv_school_race.setAdapter(adapter_school_race);
        gv_ing_race.setAdapter(adapter_ing_race);

        gv_all_race.setOnRefreshListener(listener);
        gv_net_race.setOnRefreshListener(listener);
        gv_area_race.setOnRefreshListener(listener);
        gv_school_race.setOnRefreshListener(listener);
        gv_ing_race.setOnRefreshListener(listener);

        gv_all_race.setOnItemClickListener(itemClickListener);
        gv_net_race.setOnItemClickListener(itemClickListener);
        gv_area_race.setOnItemClickListener(itemClickListener);
        gv_school_race.setOnItemClickListener(itemClickListener);
        gv_ing_race.setOnItemClickListener(itemClickListener);

        // Selecting the first tab here triggers the initial request, since menuType is still -1
        // and the all list is empty.
        onClick(ll_all);
    }


    @Override
    public void onTaskSuccess(BaseModel result) {
        // A null result opens nothing; otherwise the detail screen gets type "1" and the result
        // under "data".
        if ("rq_get_raceinfo".equals(result.getRequest_code())) {//获取比赛详情
            if (result.getResult() != null) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("type", "1");
                data.put("data", result.getResult());
                startActivity(RaceDetailActivity.class, data);
            }
        } else if ("rq_get_race_list".equals(result.getRequest_code())) {//获取竞赛list
            // The response is filed under the tab that sent the request, not the one selected when
            // it arrives. There is no case 4 because the joined list comes back under its own
            // request code below.
            ArrayList<RaceInfoObj> races = (ArrayList<RaceInfoObj>) result.getResult();
            // peek leaves the entry in place and onTaskFinished removes it, so this relies on
            // onTaskSuccess for a request running before its onTaskFinished, and the queue must
            // not be empty, because peek would return null and the switch unboxes it. For example,
            // requests from tab 1 then tab 3 queue [1, 3]: the first response fills the online
            // list, its onTaskFinished removes 1, and the second fills the area list even if the
            // user has since moved to tab 0.
            switch (raceListTypes.peek()) {
                case 0:
                    updateList(page_all_race, races, list_all_race, adapter_all_race);
                    break;
                case 1:
                    updateList(page_net_race, races, list_net_race, adapter_net_race);
                    break;
                // menuType 2 is the school tab and 3 the area tab, matching the ll_school and
                // ll_public branches of onClick.
                case 2:
                    updateList(page_school_race, races, list_school_race, adapter_school_race);
                    break;
                case 3:
                    updateList(page_area_race, races, list_area_race, adapter_area_race);
                    break;
            }
        } else if ("rq_get_race_join".equals(result.getRequest_code())) {//获取参与的竞赛
            ArrayList<RaceInfoObj> races = (ArrayList<RaceInfoObj>) result.getResult();
            // Same replace-or-append rule as updateList, applied to the joined tab through
            // page_ing_race.
            if (page_ing_race == 1) {
                list_ing_race.clear();
            }
            if (races != null && races.size() > 0) {
                list_ing_race.addAll(races);
            }
            adapter_ing_race.notifyDataSetChanged();
        }
    }

    /**
     * With page 1 the list is cleared first, so a null or empty response leaves the tab empty; for
     * example, a refresh returning zero races empties a grid that showed six. On any other page a
     * null or empty response leaves the list unchanged. The adapter is notified in every case,
     * since the clear alone already changed the data.
     */
    private void updateList(int page, ArrayList<RaceInfoObj> races, ArrayList<RaceInfoObj> list, RaceGridAdapter adapter) {
        if (page == 1) {
            list.clear();
        }
        if (races != null && races.size() > 0) {
            list.addAll(races);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * After the base handling, each finished race-list request drops the queue head, so the next
     * response is filed under the next queued tab.
     */
    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        if ("rq_get_race_list".equals(resuestCode)) {
            raceListTypes.poll();
        }
        // Every grid's refresh indicator is ended, whichever request finished, because nothing
        // records which grid started the refresh.
        gv_all_race.onRefreshComplete();
        gv_net_race.onRefreshComplete();
        gv_area_race.onRefreshComplete();
        gv_school_race.onRefreshComplete();
        gv_ing_race.onRefreshComplete();
    }

    /**
     * Pull-down refresh resets the active tab's page to 1 and fetches again: tabs 0 to 3 go
     * through getRaceList, which queues menuType, and tab 4 through getRaceJoinList; any other
     * menuType does nothing.
     */
    PullToRefreshBase.OnRefreshListener2 listener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
            switch (menuType) {
                case 0:
                    page_all_race = 1;
                    getRaceList();
                    break;
                case 1:
                    page_net_race = 1;
                    getRaceList();
                    break;
                case 2:
                    page_school_race = 1;
                    getRaceList();
                    break;
                case 3:
                    page_area_race = 1;
                    getRaceList();
                    break;
                case 4:
                    page_ing_race = 1;
                    getRaceJoinList();
                    break;
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        }
    };


    /**
     * position indexes the list of the tab chosen by menuType, which is the only visible grid;
     * every tab asks for details with type "1", answered under rq_get_raceinfo in onTaskSuccess.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (menuType) {
                case 0:
                    getRaceInfo(list_all_race.get(position).getRaceid(), "1");
                    break;
                case 1:
                    getRaceInfo(list_net_race.get(position).getRaceid(), "1");
                    break;
                case 2:
                    getRaceInfo(list_school_race.get(position).getRaceid(), "1");
                    break;
                case 3:
                    getRaceInfo(list_area_race.get(position).getRaceid(), "1");
                    break;
                case 4:
                    getRaceInfo(list_ing_race.get(position).getRaceid(), "1");
                    break;
            }
        }
    };

    /**
     * Tapping the tab already selected does nothing. Otherwise initMenu clears every tab, the
     * chosen tab is marked and shown, and data is fetched only when its list is empty, so
     * switching back to a loaded tab shows its stored races without a request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_all:
                if (menuType != 0) {
                    menuType = 0;
                    initMenu();
                    ll_all.setSelected(true);
                    iv_all.setVisibility(View.VISIBLE);
                    ll_all_race.setVisibility(View.VISIBLE);
                    if (list_all_race.size() == 0) {
                        getRaceList();
                    }
                }
                break;
            case R.id.ll_net:
                if (menuType != 1) {
                    menuType = 1;
                    initMenu();
                    ll_net.setSelected(true);
                    iv_net.setVisibility(View.VISIBLE);
                    ll_net_race.setVisibility(View.VISIBLE);
                    if (list_net_race.size() == 0) {
                        getRaceList();
                    }
                }
                break;
            case R.id.ll_public:
                // The public tab sets menuType 3 and shows the area container.
                if (menuType != 3) {
                    menuType = 3;
                    initMenu();
                    ll_public.setSelected(true);
                    iv_public.setVisibility(View.VISIBLE);
                    ll_area_race.setVisibility(View.VISIBLE);
                    if (list_area_race.size() == 0) {
                        getRaceList();
                    }
                }
                break;
            case R.id.ll_school:
                if (menuType != 2) {
                    menuType = 2;
                    initMenu();
                    ll_school.setSelected(true);
                    iv_school.setVisibility(View.VISIBLE);
                    ll_school_race.setVisibility(View.VISIBLE);
                    if (list_school_race.size() == 0) {
                        getRaceList();
                    }
                }
                break;
            case R.id.ll_join:
                if (menuType != 4) {
                    menuType = 4;
                    initMenu();
                    ll_join.setSelected(true);
                    iv_join.setVisibility(View.VISIBLE);
                    ll_ing_race.setVisibility(View.VISIBLE);
                    if (list_ing_race.size() == 0) {
                        getRaceJoinList();
                    }
                }
                break;
        }
    }

    /**
     * Resets all five tabs to unselected and hides every marker and container; each onClick branch
     * then turns on one tab.
     */
    private void initMenu() {
        ll_all.setSelected(false);
        ll_net.setSelected(false);
        ll_public.setSelected(false);
        ll_school.setSelected(false);
        ll_join.setSelected(false);
        iv_all.setVisibility(View.GONE);
        iv_net.setVisibility(View.GONE);
        iv_public.setVisibility(View.GONE);
        iv_school.setVisibility(View.GONE);
        iv_join.setVisibility(View.GONE);

        ll_all_race.setVisibility(View.GONE);
        ll_net_race.setVisibility(View.GONE);
        ll_area_race.setVisibility(View.GONE);
        ll_school_race.setVisibility(View.GONE);
        ll_ing_race.setVisibility(View.GONE);
    }

    /**
     * The menuType is queued before the request is sent, so it is in place whenever the response
     * arrives; menuType also serves as the request's type string, so tab 3 sends "3", and the page
     * argument is always "1".
     */
    private void getRaceList() {
        raceListTypes.add(menuType);
        InterfaceTask.getInstance().getRaceList(this, this, menuType + "", "1", true);
    }

    private void getRaceInfo(String id, String type) {
        InterfaceTask.getInstance().getRaceInfo(this, this, id, type, true);
    }

    /**
     * Sends page_ing_race as a string and queues nothing, because its response arrives under
     * rq_get_race_join and always goes to the joined tab.
     */
    private void getRaceJoinList() {
        InterfaceTask.getInstance().getRaceJoinList(this, this, page_ing_race + "", true);
    }
}
