/*
 * Shows the user's friends (list type "B") in a pull-to-refresh list. Tapping an entry opens that
 * person's message page. The title's "add friend" text opens AddFriendActivity with request code
 * 1. When that screen returns RESULT_OK, which it sets after a successful follow, onActivityResult
 * reloads the list so the new friend appears.
 */
package com.zenvidex.univthreemobile.activity.Mine.myfriend;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage.OthersLeaveActivity;
import com.zenvidex.univthreemobile.adapter.MyFriendAdapter;
import com.zenvidex.univthreemobile.model.ComObj;
import com.zenvidex.univthreemobile.model.MyClassVoiceRankObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

/**
 * 我的好友
 */
public class MyFriendActivity extends BaseProjectActivity {
    private PullToRefreshListView lv_my_addfriends;
    private ArrayList<MyClassVoiceRankObj> list_friend;
    private MyFriendAdapter adapter;

    public MyFriendActivity() {
        super(R.layout.activity_my_friend);
    }

    @Override
    public void findIds() {
        initTitle("我的好友");
        lv_my_addfriends = (PullToRefreshListView) findViewById(R.id.lv_my_addfriends);
    }

    @Override
    public void initViews() {
        title.setRightText("添加好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the value onActivityResult checks before it reloads.
                startActivityForResult(AddFriendActivity.class, null, 1);
            }
        });
        list_friend = new ArrayList<>();
        adapter = new MyFriendAdapter(this, list_friend);
        lv_my_addfriends.setAdapter(adapter);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                ComObj obj = new ComObj();
                obj.setClassid(list_friend.get(position).getStudentid());
                obj.setClassname(list_friend.get(position).getNickname());
                startActivity(OthersLeaveActivity.class, obj);
            }
        });
        lv_my_addfriends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-down reloads the full friend list.
                getClassMate(true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });
        // The first load runs after the list and adapter exist, so the reply has a list to fill.
        getClassMate(true);
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        lv_my_addfriends.onRefreshComplete();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Stops the indicator as soon as a success arrives. onTaskFinished stops it again for
        // every request.
        lv_my_addfriends.onRefreshComplete();
        String code = result.getRequest_code();
        if ("rq_my_classmate".equals(code)) {
            ArrayList<MyClassVoiceRankObj> list_temp = (ArrayList<MyClassVoiceRankObj>) result.getResult();
            // Clearing first means an empty or null reply leaves no stale friends, and it shows
            // the "no data" toast instead.
            list_friend.clear();
            if (list_temp != null && list_temp.size() > 0) {
                list_friend.addAll(list_temp);
            } else {
                showToast("暂无数据");
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void getClassMate(boolean isShow) {
        // "B" selects the friend list, while the classmate screens pass "A" to the same call.
        InterfaceTask.getInstance().getClassMate(this, this, "B", isShow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled return, leaves the current list unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getClassMate(true);
        }
    }
}
