/*
 * Sends a reply to one left message. The ComObj passed as "data" gives the message id (classid)
 * and the author's name (classname), which is shown as "回复 <name>". The confirm button sends the
 * typed text through replyMsg. When a response tagged rq_reply arrives, the screen shows the
 * server message, returns RESULT_OK and closes, which MyLeaveMessageActivity uses to reload its
 * list.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.model.ComObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.DeviceUtil;
import com.wocai.teamlibrary.net.BaseModel;

/**
 * 回复
 */
public class ReplyActivity extends BaseProtocolActivity implements View.OnClickListener {

    private EditText ed_leave_message;
    private TextView tv_makesure, tv_reply_name;
    private String isquiet = "0";
    private String leavemessageid;
    private ComObj obj;
    private String name = "";


    public ReplyActivity() {
        super(R.layout.activity_reply);
    }

    @Override
    public void getIntentData() {
        obj = (ComObj) getIntent().getSerializableExtra("data");
        // The "data" extra must be present, because obj is read without a null check.
        leavemessageid = obj.getClassid();
        name = obj.getClassname();
    }

    @Override
    public void findIds() {
        initTitle("回复留言");
        ed_leave_message = (EditText) findViewById(R.id.ed_leave_message);
        tv_makesure = (TextView) findViewById(R.id.tv_makesure);
        tv_reply_name = (TextView) findViewById(R.id.tv_reply_name);
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // The keyboard is hidden whenever a request ends, success or failure, and again in
        // onPause.
        DeviceUtil.hideKeyboard(this, ed_leave_message);
    }

    @Override
    public void initViews() {
        tv_reply_name.setText("回复 " + name);
        tv_makesure.setOnClickListener(this);
        extandEditext(ed_leave_message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_makesure:
                // Only an empty string is rejected; the text is sent exactly as typed, without
                // trimming.
                String msg = ed_leave_message.getText().toString();
                if (TextUtils.isEmpty(msg)) {
                    showToast("回复不能为空");
                    return;
                }
                replyMsg(leavemessageid, msg);
                break;
        }

    }

    private void replyMsg(String id, String reply) {
        InterfaceTask.getInstance().replyMsg(this, this, id, reply);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        // Responses with other request codes leave the screen open.
        if ("rq_reply".equals(code)) {
            showToast(result.getMsg());
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceUtil.hideKeyboard(this, ed_leave_message);
    }
}
