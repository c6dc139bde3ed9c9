/*
 * Shows the user's classmates in a pull-to-refresh list and lets the user follow one or open their
 * message page. getClassMate asks InterfaceTask for list type "A", and the reply comes back to
 * onTaskSuccess under the request code "rq_my_classmate", which replaces the whole list. A follow
 * click sends Attention and remembers the row. The matching "rq_attention" reply marks that row as
 * followed. onTaskFinished ends the refresh animation after each request.
 */
package com.zenvidex.univthreemobile.activity.Mine.myclassmate;

import android.view.View;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage.OthersLeaveActivity;
import com.zenvidex.univthreemobile.adapter.AddFrienfdAdapter;
import com.zenvidex.univthreemobile.model.ComObj;
import com.zenvidex.univthreemobile.model.MyClassVoiceRankObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

public class MyClassMateActivity extends BaseProjectActivity implements View.OnClickListener {

    private PullToRefreshListView lv_my_classmate;
    private ArrayList<MyClassVoiceRankObj> list_clas;
    private AddFrienfdAdapter adapter;
    /**
     * Index of the row whose follow request was sent last. Each tv_add click overwrites it, so an
     * "rq_attention" reply always marks the most recently clicked row.
     */
    private int pos;
    /**
     * Follow flag passed to Attention. It is set to "1" on every tv_add click, just before the
     * call.
     */
    private String befollower = "";

    public MyClassMateActivity() {
        super(R.layout.activity_my_class_mate);
    }

    @Override
    public void findIds() {
        initTitle("我的同学");
        lv_my_classmate = (PullToRefreshListView) findViewById(R.id.lv_my_classmate);
    }

    @Override
    public void initViews() {
        getClassMate(true);
        list_clas = new ArrayList<>();
        adapter = new AddFrienfdAdapter(this, list_clas);
        lv_my_classmate.setAdapter(adapter);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // The adapter reports which child view was clicked. The view id chooses between
                // following the student and opening their page.
                switch (v.getId()) {
                    case R.id.tv_add:
                        pos = position;
                        befollower = "1";
                        InterfaceTask.getInstance().Attention(MyClassMateActivity.this, MyClassMateActivity.this, list_clas.get(position).getStudentid(), befollower);
                        break;
                    case R.id.iv_df_head:
                        ComObj obj = new ComObj();
                        // ComObj is reused for the profile screen: classid carries the student id
                        // and classname carries the real name.
                        obj.setClassid(list_clas.get(position).getStudentid());
                        obj.setClassname(list_clas.get(position).getTruename());
                        startActivity(OthersLeaveActivity.class, obj);
                        break;

                }
            }
        });
        lv_my_classmate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                getClassMate(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Runs for every request code, including "rq_attention", so the refresh indicator stops
        // whatever request ended.
        lv_my_classmate.onRefreshComplete();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        if ("rq_my_classmate".equals(code)) {
            ArrayList<MyClassVoiceRankObj> ar_list = (ArrayList<MyClassVoiceRankObj>) result.getResult();
            // The list is cleared before the check, so a reload that returns null or nothing
            // leaves the list empty and shows the "no data" toast.
            list_clas.clear();
            if (ar_list == null || ar_list.size() <= 0) {
                showToast("暂无数据");
            } else {
                list_clas.addAll(ar_list);
            }
            adapter.notifyDataSetChanged();
        }else if("rq_attention".equals(code)){
            showToast("关注成功");
            // Only the local item changes to "1", and the list is not reloaded from the server.
            list_clas.get(pos).setIsfollow("1");
            adapter.notifyDataSetChanged();
        }

    }

    private void getClassMate(boolean isShow) {
        // "A" selects this screen's list type, while MyFriendActivity asks for "B". isShow is
        // passed through unchanged, and both callers pass true.
        InterfaceTask.getInstance().getClassMate(this, this, "A", isShow);
    }
}
