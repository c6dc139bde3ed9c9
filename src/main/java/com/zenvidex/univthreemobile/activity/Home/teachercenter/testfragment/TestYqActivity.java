/*
 * Collects a free-text exam requirement and hands it back to whoever started this screen. The
 * submit button puts the EditText content under the "yaoqiu" extra with RESULT_OK and finishes.
 * The back icon finishes without setting a result. The soft keyboard is hidden whenever the screen
 * pauses.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.utils.DeviceUtil;
import com.wocai.teamlibrary.net.BaseModel;

/**
 * 输入考试要求
 */
public class TestYqActivity  extends BaseProtocolActivity implements View.OnClickListener{
    public TestYqActivity() {
        super(R.layout.activity_test_yq);
    }
    private TextView tv_tijiao;
    private EditText ed_shuru;
    @Override
    public void findIds() {
        initTitle("输入考试要求");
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
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, including the one caused by finish after submitting, so the
        // keyboard opened for ed_shuru does not stay on screen.
        DeviceUtil.hideKeyboard(TestYqActivity.this, ed_shuru);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tijiao:
                Intent data = new Intent();
                // The text is sent untrimmed. An empty field still returns RESULT_OK with an empty
                // string, not a cancelled result.
                data.putExtra("yaoqiu",ed_shuru.getText().toString());
                setResult(RESULT_OK,data);
                finish();
                break;
        }
    }
}
