/*
 * Shows another user's board, named by the ComObj passed as "data": classid is the user id and
 * classname is the display name. On start it requests that user's profile and the first page of
 * their messages. The profile's welcome text fills tv_message. Pull-down and pull-up move the
 * shared page field and reload, and each chat-list response replaces or extends list_leave, which
 * the adapter renders. The publish button opens LeaveMessageActivity for this user with request
 * code 1, and a RESULT_OK from it reloads the list from page 1.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.OtherLeaveMessageAdapter;
import com.zenvidex.univthreemobile.model.ComObj;
import com.zenvidex.univthreemobile.model.LeaveListObj;
import com.zenvidex.univthreemobile.model.MyVisitorsObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

/**
 * Describe：他人的留言板
 */
public class OthersLeaveActivity extends BaseProtocolActivity implements View.OnClickListener {
    private PullToRefreshListView pull_lv;
    private TextView tv_visitor_num, tv_qiaoqiaohua, tv_leave_message, tv_message, tv_liuyan_publishh;
    private ArrayList<LeaveListObj> list_leave;
    private String otheruserid;
    private OtherLeaveMessageAdapter adapter;
    private int page = 1;
    private String isquiet = "0";
    private ComObj obj;
    private String name = "";
    private String msg;


    public OthersLeaveActivity() {
        super(R.layout.activity_others_leave);
    }

    @Override
    public void getIntentData() {
        obj = (ComObj) getIntent().getSerializableExtra("data");
        // The "data" extra is required here, because obj is read without a null check.
        otheruserid = obj.getClassid();
        name = obj.getClassname();
    }

    @Override
    public void findIds() {
        // name must already be set by getIntentData; with name "A" the title reads "A的留言板".
        initTitle(name + "的留言板");
        tv_liuyan_publishh = (TextView) findViewById(R.id.tv_liuyan_publishh);
        pull_lv = (PullToRefreshListView) findViewById(R.id.pull_lv);
        // BOTH enables both gestures: pull-down reloads page 1 and pull-up asks for the next page.
        pull_lv.setMode(PullToRefreshBase.Mode.BOTH);
        tv_visitor_num = (TextView) findViewById(R.id.tv_visitor_num);
        tv_qiaoqiaohua = (TextView) findViewById(R.id.tv_qiaoqiaohua);
        tv_leave_message = (TextView) findViewById(R.id.tv_leave_message);
        pull_lv = (PullToRefreshListView) findViewById(R.id.pull_lv);
        tv_message = (TextView) findViewById(R.id.tv_message);

    }

    @Override
    public void initViews() {
        getUserData();
        // The profile and the chat list are separate requests; onTaskSuccess tells their responses
        // apart by request code.
        InterfaceTask.getInstance().getOtherUserInfo(this, this, otheruserid);
        getOtherChatList();
        list_leave = new ArrayList<>();
        adapter = new OtherLeaveMessageAdapter(this, list_leave);
        pull_lv.setAdapter(adapter);
        pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page = 1;
                getOtherChatList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page += 1;
                getOtherChatList();
            }
        });
        tv_liuyan_publishh.setOnClickListener(this);
    }

    /**
     * Sends whatever page currently holds, so callers set page before calling.
     */
    private void getOtherChatList() {
        InterfaceTask.getInstance().getOtherUserChatList(this, this, otheruserid, page);
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Ends the pull animation after any request, including the profile request.
        pull_lv.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_liuyan_publishh:
                ComObj obj = new ComObj();
                // Only the user id is passed; LeaveMessageActivity takes classid as the message
                // target.
                obj.setClassid(otheruserid);
                startActivityForResult(LeaveMessageActivity.class, obj, 1);
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        if ("rq_other_chatlist".equals(code)) {
            MyVisitorsObj obj = (MyVisitorsObj) result.getResult();
            tv_visitor_num.setText(obj.getVisitcount());
            tv_leave_message.setText(obj.getMessagecount());
            tv_qiaoqiaohua.setText(obj.getQuietcount());
            // Page 1 replaces the rows and later pages append to them; the adapter is notified
            // after either branch.
            if (page == 1)
                list_leave.clear();
            if (obj.getLeaveList() != null && !obj.getLeaveList().isEmpty()) {
                list_leave.addAll(obj.getLeaveList());
            } else {
                // A toast distinguishes an empty board (page 1) from reaching the end (later
                // pages).
                if (page == 1) {
                    showToast(getResources().getString(R.string.err_none));
                } else
                    showToast(getResources().getString(R.string.err_none_more));
            }
            adapter.notifyDataSetChanged();
        }
        if ("rq_other_info".equals(code)) {
            UserObj users = (UserObj) result.getResult();
            // The profile response is used here only for the welcome line in the header.
            tv_message.setText(users.getWelcome());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the publish screen, and a successful post reloads the list from page
        // 1.
        if (1 == requestCode && resultCode == RESULT_OK) {
            page = 1;
            getOtherChatList();
        }

    }
}
