/*
 * Lets the user type announcement text and return it to the calling screen. Submitting puts the
 * text under the "content" extra with RESULT_OK and closes the screen. The back icon closes it
 * without setting a result. No request is made, so onTaskSuccess has nothing to handle.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.wocai.teamlibrary.net.BaseModel;

/**
 * 功能：布置公告界面
 */
public class PublishggActivity extends BaseProtocolActivity implements OnClickListener {


    private TextView tv_tijiao;
    private EditText ed_shuru;

    public PublishggActivity() {
        super(R.layout.activity_publishgg);
    }

    @Override
    public void findIds() {
        initTitle("输入作业公告");
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        ed_shuru = (EditText) findViewById(R.id.ed_shuru);
    }

    @Override
    public void initViews() {
        title.setLeftIcon(R.drawable.ic_backtobefore, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_tijiao.setOnClickListener(this);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tijiao://提交
                Intent intent = new Intent();
                // The text is returned exactly as typed, and empty text is allowed.
                intent.putExtra("content", ed_shuru.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    @Override
    public void onTaskSuccess(BaseModel result) {

    }
}
