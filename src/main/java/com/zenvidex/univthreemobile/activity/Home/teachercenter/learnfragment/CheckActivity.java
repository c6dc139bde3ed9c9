/*
 * Lets a teacher write a comment on homework and posts it through InterfaceTask.assignmentcomment,
 * together with the id passed in the "data" extra. The screen closes only after the reply with
 * request code "rq_assignmentcomment" arrives, and it first shows the server's message.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;

/**
 * 批改作业
 *
 */
public class CheckActivity extends BaseProtocolActivity implements View.OnClickListener {
    private TextView tv_tijiao;
    private EditText ed_checkhomework;
    /**
     * Set from the "data" extra in getIntentData and sent unchanged as the id argument of the
     * comment request.
     */
    private String classid = "";

    public CheckActivity() {
        super(R.layout.activity_check);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        classid = getIntent().getStringExtra("data");
    }

    @Override
    public void findIds() {
        initTitle("点评");
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        ed_checkhomework = (EditText) findViewById(R.id.ed_checkhomework);
    }

    @Override
    public void initViews() {
        tv_tijiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tijiao:
                // Whitespace-only input counts as empty, yet the text that is sent is the
                // untrimmed original, so leading or trailing spaces reach the server.
                if (TextUtils.isEmpty(ed_checkhomework.getText().toString().trim())) {
                    showToast("请输入点评内容");
                } else {
                    InterfaceTask.getInstance().assignmentcomment
                            (this, this, classid, ed_checkhomework.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Other request codes are ignored, so the screen stays open until this reply arrives.
        if ("rq_assignmentcomment".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            finish();
        }
    }
}
