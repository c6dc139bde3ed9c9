/*
 * Shows how long remains before use expires, as one or two digit images plus a unit label, and
 * pops an alert dialog with the same count. initViews reads the remaining minutes from the user
 * data and picks days, hours or minutes. It hands that number to one of three setters, which map
 * digits onto drawables in iv_shi (tens) and iv_times (units, or the single day digit). The pay
 * button opens HomeBaseActivity, and back must be pressed twice within three seconds to close
 * every activity and end the process.
 */
package com.zenvidex.univthreemobile.activity.Login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.wocai.teamlibrary.ApplicationEx;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.DialogUtil;
import com.wocai.teamlibrary.utils.StrParseUtil;
import com.wocai.teamlibrary.utils.ToastUtil;

public class DueRemindActivity extends BaseProjectActivity {

    /**
     * Window in milliseconds for the second back press; it is also passed as the toast duration.
     */
    private static int TIME_TO_WAIT = 3000;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastEventTime;
    /**
     * Units digit image for hours and minutes, and the only digit image for days.
     */
    private ImageView iv_times;
    private ImageView iv_to_pay;
    /**
     * Tens digit image; only setImgByHours and setImgByMinutes set it, and they make it visible
     * only for a tens digit of 1 to 9.
     */
    private ImageView iv_shi;
    private TextView remain_unit;

    @Override
    public void findIds() {
        iv_times = (ImageView) findViewById(R.id.iv_times);
        iv_to_pay = (ImageView) findViewById(R.id.iv_to_pay);
        iv_shi = (ImageView) findViewById(R.id.iv_shi);
        remain_unit = (TextView) findViewById(R.id.remain_unit);
        // Finishing right after the start removes this screen from the back stack, so back from
        // the home screen does not return here.
        iv_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HomeBaseActivity.class);
                finish();
            }
        });
    }

    /**
     * Supplies the layout whose ids findIds looks up.
     */
    public DueRemindActivity(){
        super(R.layout.act_due_remind);

    }
    @Override
    public void initViews() {
        // Needs findIds to have filled the view fields first. Integer division truncates, so 3000
        // minutes gives 2 days, while 1439 minutes gives 0 and falls through to hours.
        int Remainderday = StrParseUtil.parseInt(getUserData().getRemainderminute())/(60*24) ;
        if(Remainderday>=1){
            setImg(Remainderday);
            remain_unit.setText("天");
        }else {
            // Below one day the count is at most 1439 minutes, so hours stay within 0 to 23 and
            // two digit images suffice; 300 minutes gives 5 hours.
            int Remainderhours = StrParseUtil.parseInt(getUserData().getRemainderminute())/(60);
            if(Remainderhours>=1){
                setImgByHours(Remainderhours);
                remain_unit.setText("小时");
            }else {
                // Reached for 0 to 59 minutes, and also for negative counts, since -100 / 1440 and
                // -100 / 60 give 0 and -1, neither of which is at least 1.
                setImgByMinutes(StrParseUtil.parseInt(getUserData().getRemainderminute()));
                remain_unit.setText("分钟");
            }

        }

    }
    /**
     * Maps a day count of 0 to 9 onto a digit drawable in iv_times; any other value takes the
     * default and shows the 0 drawable.
     */
    private void setImg(int days) {
        int resId = 0;
        switch (days) {
            case 0:
                resId = R.drawable.ic_dueremind_0;
                break;
            case 1:
                resId = R.drawable.ic_dueremind_1;
                break;
            case 2:
                resId = R.drawable.ic_dueremind_2;
                break;
            case 3:
                resId = R.drawable.ic_dueremind_3;
                break;
            case 4:
                resId = R.drawable.ic_dueremind_4;
                break;
            case 5:
                resId = R.drawable.ic_dueremind_5;
                break;
            case 6:
                resId = R.drawable.ic_dueremind_6;
                break;
            case 7:
                resId = R.drawable.ic_dueremind_7;
                break;
            case 8:
                resId = R.drawable.ic_dueremind_8;
                break;
            case 9:
                resId = R.drawable.ic_dueremind_9;
                break;
            default:
                resId = R.drawable.ic_dueremind_0;
                break;
        }

        iv_times.setImageResource(resId);
        // A negative count shows the expired alert; otherwise the alert names the days left.
        if(days<0){
            DialogUtil.getAlertDialog(this,"使用已经到期，学习场不能使用，请缴费之后再使用！","ok").show();
        }else {
            DialogUtil.getAlertDialog(this,"使用即将在"+days+"天后到期，到时学习场将不能使用，需缴费后才能使用！","ok").show();
        }
    }

    /**
     * Splits hours into tens and units: 23 puts 2 into iv_shi, makes it visible and puts 3 into
     * iv_times. For 5 the tens case is 0, so iv_shi gets the 0 drawable but its visibility is left
     * as it was.
     */
    private void setImgByHours(int hours) {
        int resId = 0;
        switch (hours / 10) {
            case 0:
                resId = R.drawable.ic_dueremind_0;
                break;
            case 1:
                resId = R.drawable.ic_dueremind_1;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 2:
                resId = R.drawable.ic_dueremind_2;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 3:
                resId = R.drawable.ic_dueremind_3;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 4:
                resId = R.drawable.ic_dueremind_4;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 5:
                resId = R.drawable.ic_dueremind_5;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 6:
                resId = R.drawable.ic_dueremind_6;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 7:
                resId = R.drawable.ic_dueremind_7;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 8:
                resId = R.drawable.ic_dueremind_8;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 9:
                resId = R.drawable.ic_dueremind_9;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            default:
                resId = R.drawable.ic_dueremind_0;
                break;
        }
        iv_shi.setImageResource(resId);
        // Java's % keeps the sign of the left operand, so a negative hour count lands in case 0 or
        // the default, and both show the 0 drawable.
        switch (hours % 10) {
            case 0:
                resId = R.drawable.ic_dueremind_0;
                break;
            case 1:
                resId = R.drawable.ic_dueremind_1;
                break;
            case 2:
                resId = R.drawable.ic_dueremind_2;
                break;
            case 3:
                resId = R.drawable.ic_dueremind_3;
                break;
            case 4:
                resId = R.drawable.ic_dueremind_4;
                break;
            case 5:
                resId = R.drawable.ic_dueremind_5;
                break;
            case 6:
                resId = R.drawable.ic_dueremind_6;
                break;
            case 7:
                resId = R.drawable.ic_dueremind_7;
                break;
            case 8:
                resId = R.drawable.ic_dueremind_8;
                break;
            case 9:
                resId = R.drawable.ic_dueremind_9;
                break;
            default:
                resId = R.drawable.ic_dueremind_0;
                break;
        }

        iv_times.setImageResource(resId);
        // Same split as in setImg, counted in hours: expired alert when negative, otherwise the
        // hours left.
        if(hours<0){
            DialogUtil.getAlertDialog(this,"使用已经到期，学习场不能使用，请缴费之后再使用！","ok").show();
        }else {
            DialogUtil.getAlertDialog(this,"使用即将在"+hours+"小时后到期，到时学习场将不能使用，需缴费后才能使用！","ok").show();
        }

    }
    /**
     * Same two-digit split as setImgByHours, in minutes: 45 puts 4 into iv_shi and 5 into
     * iv_times.
     */
    private void setImgByMinutes(int minutes) {
        int resId = 0;
        switch (minutes / 10) {
            case 0:
                resId = R.drawable.ic_dueremind_0;
                break;
            case 1:
                resId = R.drawable.ic_dueremind_1;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 2:
                resId = R.drawable.ic_dueremind_2;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 3:
                resId = R.drawable.ic_dueremind_3;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 4:
                resId = R.drawable.ic_dueremind_4;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 5:
                resId = R.drawable.ic_dueremind_5;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 6:
                resId = R.drawable.ic_dueremind_6;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 7:
                resId = R.drawable.ic_dueremind_7;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 8:
                resId = R.drawable.ic_dueremind_8;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            case 9:
                resId = R.drawable.ic_dueremind_9;
                iv_shi.setVisibility(View.VISIBLE);
                break;
            default:
                resId = R.drawable.ic_dueremind_0;
                break;
        }
        iv_shi.setImageResource(resId);
        // For negative input both switches show 0. For -100, the tens value -10 hits the default
        // and the units value -100 % 10 is 0.
        switch (minutes % 10) {
            case 0:
                resId = R.drawable.ic_dueremind_0;
                break;
            case 1:
                resId = R.drawable.ic_dueremind_1;
                break;
            case 2:
                resId = R.drawable.ic_dueremind_2;
                break;
            case 3:
                resId = R.drawable.ic_dueremind_3;
                break;
            case 4:
                resId = R.drawable.ic_dueremind_4;
                break;
            case 5:
                resId = R.drawable.ic_dueremind_5;
                break;
            case 6:
                resId = R.drawable.ic_dueremind_6;
                break;
            case 7:
                resId = R.drawable.ic_dueremind_7;
                break;
            case 8:
                resId = R.drawable.ic_dueremind_8;
                break;
            case 9:
                resId = R.drawable.ic_dueremind_9;
                break;
            default:
                resId = R.drawable.ic_dueremind_0;
                break;
        }

        iv_times.setImageResource(resId);
        // Negative minutes show the expired alert instead of a count.
        if(minutes<0){
            DialogUtil.getAlertDialog(this,"使用已经到期，学习场不能使用，请缴费之后再使用！","ok").show();
        }else {
            DialogUtil.getAlertDialog(this,"使用即将在"+minutes+"分钟后到期，到时学习场将不能使用，需缴费后才能使用！","ok").show();
        }

    }
    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // A press more than TIME_TO_WAIT ms after the last toast shows the exit hint and restarts
        // the window. A second press inside the window exits.
        long currentEventTime = System.currentTimeMillis();
        if (currentEventTime - lastEventTime > TIME_TO_WAIT) {
            ToastUtil.toastShow(this, R.string.tip_finishapp, TIME_TO_WAIT);
            lastEventTime = currentEventTime;
        } else {
            // Pops every activity held by the application's activity manager before the process is
            // killed.
            ApplicationEx.getInstance().getActivityManager().popAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Empty override, so task results are ignored on this screen.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {

    }
}
