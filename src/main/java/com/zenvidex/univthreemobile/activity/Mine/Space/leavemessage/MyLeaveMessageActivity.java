/*
 * Shows the signed-in user's own board: counts of visitors, quiet messages and messages, a paged
 * list of left messages, and an editable welcome line. The shared page field drives the list.
 * Pull-down resets it to 1 and pull-up increments it, and each getMyVisitors response either
 * replaces (page 1) or extends list_leave, which the adapter reads directly. Adapter row callbacks
 * open ReplyActivity or ask to delete a message, and a delete success or a RESULT_OK from the
 * reply screen reloads from page 1. One button toggles the welcome line between view and edit
 * mode, and a saved line is also written into the stored user object.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.MyLeaveMessageAdapter;
import com.zenvidex.univthreemobile.model.ComObj;
import com.zenvidex.univthreemobile.model.LeaveListObj;
import com.zenvidex.univthreemobile.model.MyVisitorsObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.DeviceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.SPUtil;

import java.util.ArrayList;

/**
 * 我的留言板
 */
public class MyLeaveMessageActivity extends BaseProtocolActivity implements View.OnClickListener, OnCustomListener {
    private PullToRefreshListView pull_lv;
    private EditText et_message;
    private TextView tv_visitor_num, tv_qiaoqiaohua, tv_leave_message, tv_bj_save;
    private String msg;
    private MyLeaveMessageAdapter adapter;
    private ArrayList<LeaveListObj> list_leave;
    /**
     * 1-based number of the page last requested. Pull-down sets it to 1, pull-up adds 1, and
     * onTaskFail steps it back after a failed later page.
     */
    private int page = 1;


    public MyLeaveMessageActivity() {
        super(R.layout.activity_my_leave_message);
    }

    @Override
    public void findIds() {
        initTitle("我的留言板");

        et_message = (EditText) findViewById(R.id.et_message);
        tv_visitor_num = (TextView) findViewById(R.id.tv_visitor_num);
        tv_qiaoqiaohua = (TextView) findViewById(R.id.tv_qiaoqiaohua);
        tv_leave_message = (TextView) findViewById(R.id.tv_leave_message);
        tv_bj_save = (TextView) findViewById(R.id.tv_bj_save);
        pull_lv = (PullToRefreshListView) findViewById(R.id.pull_lv);
    }


    @Override
    public void initViews() {
        tv_bj_save.setOnClickListener(this);

        getVisors(true);
        UserObj user = getUserData();
        // The welcome line starts from the user data and is read-only. The button label "编辑" marks
        // view mode and "完成" marks edit mode.
        et_message.setText(user.getWelcome());
        et_message.setEnabled(false);
        tv_bj_save.setText("编辑");

        list_leave = new ArrayList<>();
        adapter = new MyLeaveMessageAdapter(this, list_leave);
        adapter.setOnCustomListener(this);

        pull_lv.setAdapter(adapter);

        pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page = 1;
                getVisors(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page += 1;
                getVisors(true);
            }
        });
        extandEditext(et_message);
    }

    /**
     * isShow is handed straight to getMyVisitors; every call in this class passes true.
     */
    private void getVisors(boolean isShow) {
        InterfaceTask.getInstance().getMyVisitors(this, this, page, isShow);
    }

    private void deletMsg(String leavemessageid) {
        InterfaceTask.getInstance().deleteMsg(this, this, leavemessageid);
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // A further page that failed is asked for again by the next pull-up.
        if ("rq_my_chat".equals(result.getRequest_code()) && page > 1) {
            page--;
        }
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Runs for every finished request, whatever its code, so the pull indicator also stops
        // after a welcome update or a delete.
        pull_lv.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bj_save:
                // An enabled box means edit mode, so this press saves. The box is locked again
                // before the empty check, which means an empty entry returns to view mode without
                // sending a request.
                if (et_message.isEnabled()) {
                    et_message.setEnabled(false);
                    tv_bj_save.setText("编辑");
                    // msg keeps the text until rq_update_welcome succeeds; it is then written back
                    // to the box and into the user object.
                    msg = et_message.getText().toString();
                    if (TextUtils.isEmpty(msg)) {
                        showToast("请输入寄语");
                        return;
                    }
                    InterfaceTask.getInstance().updateWelcome(this, this, msg);
                    DeviceUtil.hideKeyboard(this, et_message);
                } else {
                    // Entering edit mode clears msg; the box keeps its current text for editing.
                    msg = "";
                    et_message.setEnabled(true);
                    tv_bj_save.setText("完成");
                }
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        if ("rq_my_chat".equals(result.getRequest_code())) {
            MyVisitorsObj obj = (MyVisitorsObj) result.getResult();
            tv_visitor_num.setText(obj.getVisitcount());
            tv_qiaoqiaohua.setText(obj.getQuietcount());
            tv_leave_message.setText(obj.getMessagecount());
            // Page 1 replaces the list and later pages append to it. After a pull-down, for
            // example, page is 1, so the old rows are cleared before the new ones are added.
            if (page == 1)
                list_leave.clear();
            // An empty or null result still notifies the adapter, so a cleared page-1 list shows
            // no rows. The toast tells "nothing at all" (page 1) apart from "no more" (later
            // pages).
            if (obj.getLeaveList() != null && !obj.getLeaveList().isEmpty()) {
                list_leave.addAll(obj.getLeaveList());
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                if (page == 1) {
                    showToast(getResources().getString(R.string.err_none));
                } else
                    showToast(getResources().getString(R.string.err_none_more));
            }
        }
        // Each request code is checked in its own if. The codes are distinct strings, so a
        // response matches at most one branch.
        if ("rq_update_welcome".equals(code)) {
            et_message.setText(msg);
            showToast("修改寄语成功");
            UserObj user = getUserData();
            user.setWelcome(msg);
            // The updated user object is stored in shared preferences under the "user" key.
            SPUtil.saveObjectToShare("user", user);
        }
        if ("rq_delete_msg".equals(code)) {
            showToast(result.getMsg());
            // After a delete, the list is fetched again from page 1 rather than having the row
            // removed locally.
            page = 1;
            getVisors(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceUtil.hideKeyboard(this, et_message);
    }

    @Override
    public void onCustomerListener(View v, final int position) {
        switch (v.getId()) {
            //回复
            case R.id.ll_reply:
                ComObj obj = new ComObj();
                // ReplyActivity reads classid as the message id to reply to, and classname as the
                // name it shows after "回复".
                obj.setClassid(list_leave.get(position).getLeavemessageid());
                obj.setClassname(list_leave.get(position).getNickname());
                startActivityForResult(ReplyActivity.class, obj, 1);
                break;
            //删除
            case R.id.tv_delete:
                // Out-of-range positions are dropped before any index is read.
                if (list_leave == null || list_leave.isEmpty() || position < 0 || position >= list_leave.size())
                    return;
                // The id is captured now, so a reload of list_leave before the dialog is confirmed
                // does not change which message gets deleted.
                final String leavemessageid = list_leave.get(position).getLeavemessageid();
                new AlertDialog.Builder(this).setMessage("是否确定删除该留言？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletMsg(leavemessageid);
                    }
                }).setNegativeButton("取消", null).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the reply screen, and a successful reply reloads the list from page 1.
        if (1 == requestCode && resultCode == RESULT_OK) {
            page = 1;
            getVisors(true);
        }

    }
}
