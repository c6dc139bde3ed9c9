/*
 * Teacher-side search screen for exam results. Each of three rows opens a picker screen with its
 * own request code: 1 for the object, 2 for the exam type and 3 for the time range.
 * onActivityResult copies each picker's returned extras into a field and the matching TextView.
 * initViews attaches listeners to views that findIds looked up, so findIds must run first.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.ChooseObjActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.wocai.teamlibrary.net.BaseModel;

/**
 * 考试场成绩查询
 */
public class TestSearchActivity extends BaseProtocolActivity implements View.OnClickListener {
    public TestSearchActivity() {
        super(R.layout.activity_test_result);
    }

    private LinearLayout ll_one,ll_two,ll_three;
    private TextView tv_search;
    private TextView tv_type,tv_check_obj,tv_time;
    /**
     * The time range stays as empty strings until the time picker returns RESULT_OK.
     */
    private String stydy_starttime = "";
    private String stydy_endtime = "";
    /**
     * Holds whatever code TestTypeActivity returned, "S" or "O", or "" if no type has been picked
     * yet.
     */
    private String type="";
    /**
     * Holds the "obj" extra returned by ChooseObjActivity.
     */
    private String obj = "";

    @Override
    public void findIds() {
        this.initTitle("考试场成绩查询");
        tv_search = (TextView) findViewById(R.id.tv_search);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        tv_check_obj = (TextView) findViewById(R.id.tv_check_obj);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void initViews() {
        title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right title action opens ListenerTestActivity and does not wait for a result.
        title.setRightText("布置考试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ListenerTestActivity.class);
            }
        });

        // Each row sends its clicks to onClick, which picks the target screen by view id.
        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_three.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

    }

    @Override
    public void onClick(View v) {
        // These request codes must match the branches in onActivityResult: 1 for the object, 2 for
        // the type and 3 for the time.
        switch (v.getId()) {
            case R.id.ll_three:
                startActivityForResult(ChooseTimeActivity.class,null,3);
                break;
            case R.id.ll_one:
                startActivityForResult(ChooseObjActivity.class,null,1);
                break;
            case R.id.ll_two:
                startActivityForResult(TestTypeActivity.class,null,2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (any result other than RESULT_OK) or a null Intent leaves the earlier
        // selection and its text unchanged.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                stydy_starttime = data.getStringExtra("starttime");
                stydy_endtime = data.getStringExtra("endtime");
                // If starttime is "A" and endtime is "B", the row shows "A～B". A missing extra is
                // returned as null and appears as the text "null" in the concatenation.
                tv_time.setText(stydy_starttime+"～"+stydy_endtime);

            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The value is shown as is, so the row displays the raw code, such as "S".
                type = data.getStringExtra("type");
                tv_type.setText(type);

            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                obj = data.getStringExtra("obj");
                tv_check_obj.setText(obj);
            }
        }
    }
}
