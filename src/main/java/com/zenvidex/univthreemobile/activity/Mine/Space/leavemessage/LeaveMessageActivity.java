/*
 * Lets the user leave a message on another user's board. The target user id comes from the ComObj
 * passed in as "data", and a toggle row sets the quiet flag. The confirm button sends the trimmed
 * text and that flag through InterfaceTask. When a response tagged rq_send_msg comes back, the
 * screen clears the box, sets RESULT_OK and finishes, which is the signal the launching board
 * waits for in onActivityResult.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.model.ComObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.DeviceUtil;
import com.wocai.teamlibrary.net.BaseModel;

/**
 * Describe：发表留言
 */
public class LeaveMessageActivity extends BaseProtocolActivity implements View.OnClickListener {

    private LinearLayout ll_is_chat;
    private EditText ed_leave_message;
    private TextView tv_makesure;
    /**
     * Quiet flag sent with the message: "0" by default and "1" while the ll_is_chat row is
     * selected. onClick always flips the row's selected state and this string together, so they
     * cannot drift apart.
     */
    private String isquiet = "0";
    private String otheruserid;
    private ComObj obj;

    public LeaveMessageActivity() {
        super(R.layout.act_leave_message);
    }

    @Override
    public void getIntentData() {
        obj = (ComObj) getIntent().getSerializableExtra("data");
        // Without the extra, otheruserid stays null and is passed to sendMsg as it is.
        if (obj != null)
            otheruserid = obj.getClassid();
    }

    @Override
    public void findIds() {
        initTitle("发表留言");
        ll_is_chat = (LinearLayout) findViewById(R.id.ll_is_chat);
        ed_leave_message = (EditText) findViewById(R.id.ed_leave_message);
        tv_makesure = (TextView) findViewById(R.id.tv_makesure);
        extandEditext(ed_leave_message);
    }

    @Override
    public void initViews() {
        ll_is_chat.setOnClickListener(this);
        tv_makesure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_is_chat:
                if (ll_is_chat.isSelected()) {
                    isquiet = "0";
                    ll_is_chat.setSelected(false);
                } else {
                    isquiet = "1";
                    ll_is_chat.setSelected(true);
                }
                break;
            case R.id.tv_makesure:
                // Trimmed before the check, so input of only spaces counts as empty: "   " becomes
                // "" and shows the prompt instead of sending.
                String content = ed_leave_message.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入您的留言");
                    return;
                }
                InterfaceTask.getInstance().sendMsg(this, this, otheruserid, content, isquiet);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceUtil.hideKeyboard(this, ed_leave_message);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        // Responses with any other request code are ignored; only the send result closes the
        // screen.
        if ("rq_send_msg".equals(code)) {
            showToast(result.getMsg());
            ed_leave_message.setText("");
            // RESULT_OK lets the caller reload its list; OthersLeaveActivity does this for request
            // code 1.
            setResult(RESULT_OK);
            finish();

        }
    }
}
