/*
 * Lists the learning groups the user can apply to, loaded page by page with an optional name
 * filter typed into a search bar, and sends a join request when a row is tapped. findIds wires the
 * title/search toggle, and initViews builds the adapter and pull-to-refresh handlers and loads the
 * first page. Every fetch goes through getTeams, using the shared page counter and the current
 * input text. Replies arrive in onTaskSuccess, onTaskFail and onTaskFinished and are told apart by
 * request code. The add flag decides whether a list reply replaces list_clas or extends it.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space.myteams;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.adapter.ApplyJoininAdapter;
import com.zenvidex.univthreemobile.model.TeamObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

/**
 * 申请加入小组
 */

public class MyTeamsActivity extends BaseProjectActivity implements View.OnClickListener {

    /**
     * 1 shows the normal title bar and 2 shows the search bar with its cancel button; showTop
     * reads this value.
     */
    private int menuType = 1;
    //适配器
    private ApplyJoininAdapter adapter;
    //集合
    private ArrayList<TeamObj> list_clas;
    //页数
    private int page = 1;
    //是否为加载更多（追加数据）
    private boolean add = false;
    private LinearLayout rl_cancel;
    //取消搜索
    private LinearLayout ll_cancel;
    private EditText et_input;
    //适配器刷新用数组的哪个元素
    private int pos;

    private String befollower = "";

    public MyTeamsActivity() {
        super(R.layout.activity_my_teams);
    }

    private PullToRefreshListView pull_apply_join_in;

    @Override
    public void findIds() {
        initTitle("学习小组");
        // The search icon only swaps the title bar for the search bar; no request is sent until
        // the keyboard's search action.
        title.setRightIcon(R.drawable.ic_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuType = 2;
                showTop();
            }
        });
        rl_cancel = (LinearLayout) findViewById(R.id.rl_cancel);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);
        pull_apply_join_in = (PullToRefreshListView) findViewById(R.id.pull_apply_join_in);
        pull_apply_join_in.setMode(PullToRefreshBase.Mode.BOTH);
        et_input = (EditText) findViewById(R.id.et_input);
        et_input.setHint("请输入小组名称!");
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A search restarts from page 1 with the typed text as the filter; add is not set,
                // so the result replaces the list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    menuType = 1;
                    showTop();
                    page = 1;
                    getTeams();
                }
                // Returns true for every action id, so the editor's other actions are consumed
                // here too.
                return true;
            }
        });
        // menuType starts at 1, so the screen opens with the normal title shown.
        showTop();
    }

    public void showTop() {
        // Both bars are hidden first so that only the one chosen below becomes visible; a menuType
        // other than 1 or 2 leaves both hidden.
        title.getTitleLayout().setVisibility(View.GONE);
        rl_cancel.setVisibility(View.GONE);
        switch (menuType) {
            case 1:
                title.getTitleLayout().setVisibility(View.VISIBLE);
                break;
            case 2:
                rl_cancel.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void initViews() {
        list_clas = new ArrayList<>();
        adapter = new ApplyJoininAdapter(this, list_clas);
        pull_apply_join_in.setAdapter(adapter);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // The position is kept because onTaskSuccess later marks list_clas.get(pos) as
                // applied once the apply request succeeds.
                pos = position;
                InterfaceTask.getInstance().applyMyTeam(MyTeamsActivity.this, MyTeamsActivity.this, "" + list_clas.get(position).getClassesid());
            }
        });
        pull_apply_join_in.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                                    @Override
                                                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                        // Clearing the filter makes a pull-down reload the
                                                        // unfiltered list from page 1.
                                                        et_input.setText("");
                                                        page = 1;
                                                        getTeams();
                                                    }

                                                    @Override
                                                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                                        // Pull-up asks for the next page and sets add so the
                                                        // result is appended; for example, after the first
                                                        // load, page 2's rows go after the existing ones.
                                                        page++;
                                                        add = true;
                                                        getTeams();
                                                    }
                                                }
        );
        getTeams();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                menuType = 1;
                // Clearing the text affects only the next request; the list already shown is not
                // reloaded here.
                et_input.setText("");
                showTop();
                break;
        }
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Ends the pull spinner whichever request finished, and clears add so a later reload
        // replaces the list rather than appending.
        pull_apply_join_in.onRefreshComplete();
        add = false;
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        if ("rq_get_my_teams".equals(code)) {
            //获取小组列表
            ArrayList<TeamObj> ar_list = (ArrayList<TeamObj>) result.getResult();
            if (!add) {
                list_clas.clear();
            }
            // When add is false the list was already cleared, so a search with no match leaves an
            // empty list and shows the toast.
            if (ar_list != null && ar_list.size() > 0) {
                list_clas.addAll(ar_list);
            } else {
                showToast("暂无数据");
            }
            adapter.notifyDataSetChanged();
        } else if ("rq_apply_my_teams".equals(code)) {
            //申请加入小组
            list_clas.get(pos).setStatus(1);
            adapter.notifyDataSetChanged();
        }
        add = false;
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // A further page that failed is asked for again by the next pull-up.
        if ("rq_get_my_teams".equals(result.getRequest_code()) && add) {
            page--;
        }
    }

    /**
     * 获取小组列表
     */
    private void getTeams() {
        // The page goes as a string and the current input text as the name filter, so a pull-up
        // after a search keeps the same filter.
        InterfaceTask.getInstance().getMyteams(this, this, et_input.getText().toString(), "" + page);
    }

}
