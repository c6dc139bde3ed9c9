/*
 * Shows a menu screen with two rows, one opening the class announcement list and one opening the
 * homework list, and passes a successful result from a child screen back to its own caller.
 */
package com.zenvidex.univthreemobile.activity.Mine.advertise;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.activity.Learn.homework.HomeworkListActivity;
import com.zenvidex.univthreemobile.activity.Mine.Message.ClassMessageActivity;
import com.wocai.teamlibrary.net.BaseModel;

/**
 * 作业&公告
 */
public class HomeworkNoticeActivity extends BaseProjectActivity implements View.OnClickListener {
    /**
     * Row whose click opens ClassMessageActivity with the argument "1"; the switch label marks it
     * as the announcement entry.
     */
    private LinearLayout ll_set_basemessage;
    /**
     * Row whose click opens HomeworkListActivity with no argument; the switch label marks it as
     * the homework entry.
     */
    private LinearLayout ll_set_change_password;

    public HomeworkNoticeActivity() {
        super(R.layout.activity_homework_notice);
    }

    @Override
    public void findIds() {
        initTitle("作业&公告");
        ll_set_basemessage = (LinearLayout) findViewById(R.id.ll_set_basemessage);
        ll_set_change_password = (LinearLayout) findViewById(R.id.ll_set_change_password);
    }

    @Override
    public void initViews() {
        title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the screen without setting a result.
                finish();
            }
        });
        ll_set_basemessage.setOnClickListener(this);
        ll_set_change_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_set_basemessage://公告
                startActivity(ClassMessageActivity.class, "1");
                break;
            case R.id.ll_set_change_password://作业
                startActivity(HomeworkListActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because no method in this activity starts a network request, so there is no
     * result to handle.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is relayed. This screen sets RESULT_OK for its own
        // caller but stays open.
        if(requestCode==1 && resultCode==RESULT_OK){
            setResult(RESULT_OK);
        }
    }
}
