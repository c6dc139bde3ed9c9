/*
 * Settings menu with two rows: one opens AboutUsDetailActivity and the other opens
 * ContentUsActivity. The activity is its own click listener and dispatches on the view id.
 */
package com.zenvidex.univthreemobile.activity.Mine.Setting;

import android.view.View;
import android.widget.LinearLayout;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.wocai.teamlibrary.net.BaseModel;

public class AboutUsActivity extends BaseProjectActivity implements View.OnClickListener {

    private LinearLayout ll_message_notice;
    private LinearLayout ll_help;

    public AboutUsActivity() {
        super(R.layout.act_about_us);
    }

    @Override
    public void findIds() {
        initTitle("关于我们");
        ll_message_notice = (LinearLayout) findViewById(R.id.ll_message_notice);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
    }

    @Override
    public void initViews() {
        ll_message_notice.setOnClickListener(this);
        ll_help.setOnClickListener(this);
    }

    /**
     * Left empty, since this screen starts no requests of its own.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_message_notice:
                startActivity(AboutUsDetailActivity.class);
                break;
            case R.id.ll_help:
                startActivity(ContentUsActivity.class);
                break;
        }
    }
}
