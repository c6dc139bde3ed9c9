/*
 * Shows the signed-in user's honor screen: a rank badge pair, a points progress bar and medal,
 * currency, star, money and follower counts. initViews requests fresh user info, and the reply
 * arrives in onTaskSuccess or onTaskFail. Both paths set userData and then call initData, which
 * fills the counters and hands the total points to setLevelPer and the level code to setLevel2Img.
 * On success the refreshed user is also written back to shared storage, keeping the locally held
 * remember flag and password. Two text links open the promotion rules and the earning-methods
 * screens.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.model.UserHonorObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.SPUtil;
import com.wocai.teamlibrary.utils.StrParseUtil;
import com.wocai.teamlibrary.utils.StringUtil;

public class MyhonerActivity extends BaseProjectActivity implements
        View.OnClickListener {
    /**
     * Current and next rank badge and title, filled by setLevel2Img; the grade and progress views
     * below are sized by setLevelPer.
     */
    private ImageView iv_level_down;
    private ImageView iv_level_up;
    private TextView tv_level_down;
    private TextView tv_level_up;
    private TextView tv_grade_left;
    private TextView tv_grade_right;
    private TextView tv_grade;
    private TextView tv_progress;
    private ImageView im_progress;
    private TextView ll_jj_message;
    private TextView ll_method;

    private TextView tv_gold_num;
    private TextView tv_silver_num;
    private TextView tv_copper_num;
    private TextView tv_classmate_num;
    private TextView tv_doll_num;
    private TextView tv_gold_chep;
    private TextView tv_silver_chep;
    private TextView tv_copper_chep;
    private TextView tv_star_num;

    /**
     * Set from the server reply on success or from the stored user on failure; initData reads it
     * and assumes it is non-null.
     */
    private UserObj userData;

    /**
     * Point width of each band, so entry i equals levelAll[i] minus levelAll[i-1]; e.g. band 2 is
     * 2500 - 1500 = 1000.
     */
    private int[] level = new int[]{800, 700, 1000, 1500, 2000, 3000, 4500,
            4500, 5000, 7000, 15000, 15000, 30000, 30000, 60000};
    // Cumulative point thresholds: each entry is the running sum of level
    private int[] levelAll = new int[]{800, 1500, 2500, 4000, 6000, 9000,
            13500, 18000, 23000, 30000, 45000, 60000, 90000, 120000, 180000};

    /**
     * Hands the layout resource to the base activity, which inflates it.
     */
    public MyhonerActivity() {
        super(R.layout.activity_myhoner);
    }

    @Override
    public void findIds() {
        initTitle("我的荣誉及E¥");
        iv_level_down = (ImageView) findViewById(R.id.iv_level_down);
        iv_level_up = (ImageView) findViewById(R.id.iv_level_up);
        tv_level_down = (TextView) findViewById(R.id.tv_level_down);
        tv_level_up = (TextView) findViewById(R.id.tv_level_up);
        tv_grade_left = (TextView) findViewById(R.id.tv_grade_left);
        tv_grade_right = (TextView) findViewById(R.id.tv_grade_right);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        im_progress = (ImageView) findViewById(R.id.im_progress);
        ll_jj_message = (TextView) findViewById(R.id.ll_jj_message);
        ll_method = (TextView) findViewById(R.id.ll_method);

        tv_gold_num = (TextView) findViewById(R.id.tv_gold_num);
        tv_silver_num = (TextView) findViewById(R.id.tv_silver_num);
        tv_copper_num = (TextView) findViewById(R.id.tv_copper_num);
        tv_classmate_num = (TextView) findViewById(R.id.tv_classmate_num);
        tv_doll_num = (TextView) findViewById(R.id.tv_doll_num);
        tv_gold_chep = (TextView) findViewById(R.id.tv_gold_chep);
        tv_silver_chep = (TextView) findViewById(R.id.tv_silver_chep);
        tv_copper_chep = (TextView) findViewById(R.id.tv_copper_chep);
        tv_star_num = (TextView) findViewById(R.id.tv_star_num);
    }

    @Override
    public void initViews() {
        // Starts the user-info request; the outcome comes back through onTaskSuccess or onTaskFail
        // on this activity, and those call initData.
        InterfaceTask.getInstance().getUserInfo(this, this);

        ll_jj_message.setOnClickListener(this);
        ll_method.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jj_message:// 晋级须知
                startActivity(HonorUpactivity.class);
                break;
            case R.id.ll_method:// 获取方式
                startActivity(ChepMethodActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_userinfo".equals(result.getRequest_code())) {
            UserObj userObj = (UserObj) result.getResult();
            // The fresh object takes the remember flag and password from the stored user before it
            // replaces that copy under "user", so a refresh does not drop these two values.
            userObj.setIsRemember(getUserData().isRemember());
            userObj.setPassword(getUserData().getPassword());
            this.userData = userObj;
            SPUtil.saveObjectToShare("user", userObj);
            initData();
            // The result is marked OK only after a successful refresh; a failed request leaves it
            // unset.
            this.setResult(RESULT_OK);
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        this.userData = getUserData();
        initData();
    }

    /**
     * With no honor object every counter reads "0", but the level badges, titles and progress bar
     * keep their layout defaults, because setLevelPer and setLevel2Img are only called when honor
     * data exists.
     */
    private void initData() {
        UserHonorObj honorObj = userData.getUserhonor();
        if (honorObj != null) {
            // Points arrive as a string and are parsed to an int before they size the progress
            // bar.
            setLevelPer(StrParseUtil.parseInt(honorObj.getTotalpoint()));
            setLevel2Img(honorObj.getUserlevel());

            // nullToZero lets a missing count show as "0" instead of an empty or null label.
            tv_gold_num.setText(StringUtil.nullToZero(honorObj
                    .getGoldmedalcount()));
            tv_silver_num.setText(StringUtil.nullToZero(honorObj
                    .getSilvermedalcount()));
            tv_copper_num.setText(StringUtil.nullToZero(honorObj
                    .getBronzemedalcount()));

            tv_gold_chep.setText(StringUtil.nullToZero(honorObj.getJb()));
            tv_silver_chep.setText(StringUtil.nullToZero(honorObj.getYb()));
            tv_copper_chep.setText(StringUtil.nullToZero(honorObj.getTb()));

            tv_star_num.setText(StringUtil.nullToZero(honorObj.getTotalpoint()));
            tv_doll_num.setText(StringUtil.nullToZero(honorObj.getTotalmoney()));
            tv_classmate_num.setText(StringUtil.nullToZero(honorObj
                    .getBefollowcount()));
        } else {
            tv_gold_num.setText("0");
            tv_silver_num.setText("0");
            tv_copper_num.setText("0");

            tv_gold_chep.setText("0");
            tv_silver_chep.setText("0");
            tv_copper_chep.setText("0");

            tv_star_num.setText("0");
            tv_doll_num.setText("0");
            tv_classmate_num.setText("0");
        }
    }

    /**
     * Writes the raw point total, then finds the first band whose cumulative upper bound is at
     * least value and splits the bar by weight: the filled part gets the points earned inside that
     * band and the empty part gets the points still needed. Example: 2000 passes 800 and 1500 and
     * stops at 2500 (i = 2), so filled = 2000 - 1500 = 500 and empty = 2500 - 2000 = 500, giving a
     * half-full bar. A value exactly on a bound, such as 1500, stops at that band and fills it
     * completely (700 to 0).
     */
    private void setLevelPer(int value) {
        tv_grade.setText(value + "");
        for (int i = 0; i < levelAll.length; i++) {
            // Above this band's bound, keep scanning. A total over 180000 never reaches the else
            // branch, so the weights are left as they were.
            if (value > levelAll[i]) {

            } else {
                android.widget.LinearLayout.LayoutParams filledParams;
                android.widget.LinearLayout.LayoutParams emptyParams;
                // The first band starts at zero, so the filled weight is the value itself; 800
                // equals levelAll[0]. With 0 points the weights are 0 and 800, an empty bar.
                if (i == 0) {
                    filledParams = new android.widget.LinearLayout.LayoutParams(0,
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            value);
                    emptyParams = new android.widget.LinearLayout.LayoutParams(0,
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            (800 - value));
                } else {
                    // Width 0 with a weight makes LinearLayout share the row in proportion to the
                    // weights, so only the ratio of filled to empty matters.
                    filledParams = new android.widget.LinearLayout.LayoutParams(0,
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            (value - levelAll[i - 1]));
                    emptyParams = new android.widget.LinearLayout.LayoutParams(0,
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            (levelAll[i] - value));
                }
                // The grade labels and the progress image with its track get the same two weights,
                // so both rows split at the same point.
                tv_grade_left.setLayoutParams(filledParams);
                tv_grade_right.setLayoutParams(emptyParams);

                im_progress.setLayoutParams(filledParams);
                tv_progress.setLayoutParams(emptyParams);

                // Only the first matching band is applied.
                break;
            }
        }
    }

    /**
     * Maps the level code "LV1" to "LV16" to the current badge and title and the next one. LV16
     * shows the same badge and title on both sides because there is no higher rank. A null or
     * unknown code matches no branch and leaves the badges and titles unchanged.
     */
    private void setLevel2Img(String level) {
        if ("LV1".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level1);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level2);

            tv_level_down.setText("口语列兵");
            tv_level_up.setText("口语上等兵");
        } else if ("LV2".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level2);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level3);

            tv_level_down.setText("口语上等兵");
            tv_level_up.setText("口语下士");
        } else if ("LV3".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level3);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level4);

            tv_level_down.setText("口语下士");
            tv_level_up.setText("口语中士");
        } else if ("LV4".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level4);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level5);

            tv_level_down.setText("口语中士");
            tv_level_up.setText("口语上士");
        } else if ("LV5".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level5);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level6);

            tv_level_down.setText("口语上士");
            tv_level_up.setText("口语少尉");
        } else if ("LV6".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level6);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level7);

            tv_level_down.setText("口语少尉");
            tv_level_up.setText("口语中尉");
        } else if ("LV7".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level7);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level8);

            tv_level_down.setText("口语中尉");
            tv_level_up.setText("口语上尉");
        } else if ("LV8".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level8);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level9);

            tv_level_down.setText("口语上尉");
            tv_level_up.setText("口语少校");
        } else if ("LV9".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level9);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level10);

            tv_level_down.setText("口语少校");
            tv_level_up.setText("口语中校");
        } else if ("LV10".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level10);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level11);

            tv_level_down.setText("口语中校");
            tv_level_up.setText("口语上校");
        } else if ("LV11".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level11);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level12);

            tv_level_down.setText("口语上校");
            tv_level_up.setText("口语准将");
        } else if ("LV12".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level12);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level13);

            tv_level_down.setText("口语准将");
            tv_level_up.setText("口语少将");
        } else if ("LV13".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level13);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level14);

            tv_level_down.setText("口语少将");
            tv_level_up.setText("口语中将");
        } else if ("LV14".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level14);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level15);

            tv_level_down.setText("口语中将");
            tv_level_up.setText("口语上将");
        } else if ("LV15".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level15);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level16);

            tv_level_down.setText("口语上将");
            tv_level_up.setText("口语五星上将");
        } else if ("LV16".equals(level)) {
            iv_level_down.setImageResource(R.drawable.ic_my_honor_level16);
            iv_level_up.setImageResource(R.drawable.ic_my_honor_level16);

            tv_level_down.setText("口语五星上将");
            tv_level_up.setText("口语五星上将");
        }

    }

}
