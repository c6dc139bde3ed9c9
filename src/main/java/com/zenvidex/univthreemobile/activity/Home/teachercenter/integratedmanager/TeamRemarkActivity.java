/*
 * Collects a free-text group description and hands it back to the calling screen as the "content"
 * extra of a RESULT_OK intent. The back icon finishes without setting a result, and the keyboard
 * is hidden whenever the screen pauses.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.utils.DeviceUtil;
import com.wocai.teamlibrary.net.BaseModel;

/**
 * 输入小组简介
 *
 */
public class TeamRemarkActivity extends BaseProtocolActivity implements View.OnClickListener {
    private TextView tv_tijiao;
    private EditText ed_shuru;


    public TeamRemarkActivity() {
        super(R.layout.activity_team_remark);
    }

    @Override
    public void findIds() {
        initTitle("输入小组简介");
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        ed_shuru = (EditText) findViewById(R.id.ed_shuru);
    }

    @Override
    public void initViews() {
        title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_tijiao.setOnClickListener(this);
        extandEditext(ed_shuru);
    }

    /**
     * The submit button returns the text exactly as typed, including an empty string; no length or
     * blank check is made here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tijiao:
                Intent intent = new Intent();
                intent.putExtra("content", ed_shuru.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * Hiding the keyboard in onPause also covers leaving by the back icon or by submitting, since
     * finish() leads to a pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DeviceUtil.hideKeyboard(this, ed_shuru);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

    }
}
