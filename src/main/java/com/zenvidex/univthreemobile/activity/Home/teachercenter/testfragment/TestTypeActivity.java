/*
 * Lets the user pick one of two exam types and returns it immediately. Tapping a row marks its
 * check image, puts "S" or "O" under the "type" extra, sets RESULT_OK and finishes. This extra is
 * what TestSearchActivity reads for request code 2.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.wocai.teamlibrary.net.BaseModel;

/**
 * 选择考试类型
 */
public class TestTypeActivity  extends BaseProtocolActivity implements View.OnClickListener{
    public TestTypeActivity() {
        super(R.layout.activity_test_type);
    }
    /**
     * Only the last choice is kept, and only so it can be placed into the result Intent.
     */
    private String type = "";
    private LinearLayout ll_one,ll_two;
    private ImageView iv_one_type,iv_two_type;

    @Override
    public void findIds() {
        initTitle("选择考试类型");
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        iv_one_type = (ImageView) findViewById(R.id.iv_one_type);
        iv_two_type = (ImageView) findViewById(R.id.iv_two_type);
    }

    @Override
    public void initViews() {
        title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_one:
                // Marks row one before returning. The caller reads the key "type".
                pickvisibile(1);
                type = "S";
                Intent intent = new Intent();
                intent.putExtra("type",type);
                // setResult must come before finish so the caller receives RESULT_OK and the
                // Intent. Leaving through the title back icon returns no result, and the caller
                // treats that as no change.
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.ll_two:
                pickvisibile(2);
                type = "O";
                Intent intent2 = new Intent();
                intent2.putExtra("type",type);
                setResult(RESULT_OK,intent2);
                finish();
                break;
        }
    }
    /**
     * Hides both check images, then shows only the one for i: 1 shows row one and 2 shows row two.
     * Any other value leaves both hidden.
     */
    public void pickvisibile(int i) {
        iv_one_type.setVisibility(View.GONE);
        iv_two_type.setVisibility(View.GONE);
        switch (i) {
            case 1:iv_one_type.setVisibility(View.VISIBLE);
                break;
            case 2:iv_two_type.setVisibility(View.VISIBLE);
                break;
        }
    }
}
