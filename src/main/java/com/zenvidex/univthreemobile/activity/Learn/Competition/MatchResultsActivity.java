/*
 * Shows the outcome of one competition round and reports it to the server. It reads a TransferObj
 * from the intent, derives per-item averages from the sentence lines, and picks a background tier
 * from the sentence score. It then sends the score request, whose reply fills in the rank, points
 * and money. Sharing is a chain of requests, each started from onTaskSuccess when the previous
 * reply arrives: upload info, then the file upload, then racevoice. The last step needs
 * racescoreid, which only the score reply sets.
 */
package com.zenvidex.univthreemobile.activity.Learn.Competition;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.model.LessonAchiveObj;
import com.zenvidex.univthreemobile.model.SentenceLinesObj;
import com.zenvidex.univthreemobile.model.SingleSentenceObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.model.UploadInfoObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 比赛结果
 */
public class MatchResultsActivity extends BaseProjectActivity implements
        View.OnClickListener {

    private TextView tv_music_score;
    private ImageView iv_icon;
    private TextView tv_my_rank;
    private TextView tv_total_point;
    private TextView tv_match_right;
    private TextView tv_totale_money;
    private TextView tv_again;
    private TextView tv_back;
    private TextView tv_title;
    protected ProgressDialog proDialog;
    /**
     * Taken from the transfer object in getIntentData; its score and lines drive the tier, the
     * averages and the request parameters.
     */
    private SingleSentenceObj resultSentence;
    private TransferObj	tObj;	//从上一页接受过来的实体类
    /**
     * Starts at 0, and initViews adds the parsed sentence score to it once, so it holds that score
     * rather than a mean of the lines.
     */
    private int averageScore = 0; //平均分
    private TextView tv_share_music; //分享
    private RelativeLayout rl_left; //返回
    private LinearLayout ll_head; //背景
    private LinearLayout ll_all; //背景
    /**
     * Set only by a successful rq_get_racetoscore reply; while it is empty, the share chain stops
     * before racevoice.
     */
    private String racescoreid;//比赛成绩id

    public MatchResultsActivity() {
        super(R.layout.act_match_results);
    }

    @Override
    public void getIntentData() {
        // The "data" extra must hold a TransferObj, because its sentence is read on the next line
        // and a missing extra ends in a NullPointerException there.
        tObj = (TransferObj) getIntent().getSerializableExtra("data");
        resultSentence = tObj.getSinglesentence();
    }

    @Override
    public void findIds() {
        tv_music_score = (TextView) findViewById(R.id.tv_music_score);
        tv_my_rank = (TextView) findViewById(R.id.tv_my_rank);
        tv_match_right = (TextView) findViewById(R.id.tv_match_right);
        tv_totale_money = (TextView) findViewById(R.id.tv_totale_money);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_total_point = (TextView) findViewById(R.id.tv_total_point);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_again = (TextView) findViewById(R.id.tv_again);
        tv_again.setOnClickListener(this);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);

        tv_share_music = (TextView) findViewById(R.id.tv_share_music);
        tv_share_music.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        tv_title.setText("比赛结果");
        // 计算平均分
        int pron = 0;//准确度总数
        int fluency = 0;//流利度总数
        int integrity = 0;//完整度总数
        averageScore += StrParseUtil.parseInt(resultSentence.getScore());
        // The guard rechecks for a null or empty list on every pass, so such input runs no
        // iterations and all three totals stay 0.
        for (int i = 0; resultSentence.getLines() != null
                && !resultSentence.getLines().isEmpty()
                && i < resultSentence.getLines().size(); i++) {
            ArrayList<SentenceLinesObj> mArraySentence = resultSentence.getLines();
            pron = pron + StrParseUtil.parseInt(mArraySentence.get(i).getPronunciation());
            fluency = fluency + StrParseUtil.parseInt(mArraySentence.get(i).getFluency());
            integrity = integrity + StrParseUtil.parseInt(mArraySentence.get(i).getIntegrity());
        }
        //每项总分除以个数，求出平均分
        if (resultSentence.getLines() != null && !resultSentence.getLines().isEmpty()) {
            pron = pron / resultSentence.getLines().size();
            fluency = fluency / resultSentence.getLines().size();
            integrity = integrity / resultSentence.getLines().size();
        }
        tv_music_score.setText(averageScore + "分");
        // Bands are checked in order: 78 fails the < 65 and < 75 tests, passes < 85 and gives
        // showPai(2); a score above 100 matches no branch and leaves the backgrounds unchanged.
        if (averageScore < 65) {
            showPai(4);
        } else if (averageScore < 75) {
            showPai(3);
        } else if (averageScore < 85) {
            showPai(2);
        } else if (averageScore <= 100) {
            showPai(1);
        }
        playSWF(averageScore);
        HashMap<String, String> params = new HashMap<>();
        params.put("raceid", tObj.getRanceinfo().getRaceid() + "");
        params.put("score", averageScore + "");
        params.put("accuracy", pron + "");
        params.put("fluent", fluency + "");
        params.put("integrity", integrity + "");
        params.put("content", tObj.getContent());
        // The share threshold of 80 is separate from the tier bands. Below it the share text is
        // greyed out and made unclickable.
        if (averageScore >=80) { //可以分享
        	tv_share_music.setClickable(true);
        }else {
        	tv_share_music.setTextColor(Color.rgb(180, 188, 200));
        	tv_share_music.setClickable(false);
		}
        // The reply comes back through onTaskSuccess with request code rq_get_racetoscore, or
        // through onTaskFail.
        InterfaceTask.getInstance().racetoscore(this, this, params);
    }



    @Override
    public void onTaskSuccess(BaseModel result) {
        // Every reply closes the dialog, so the "saving" dialog opened by sharing disappears at
        // the upload-info reply while the upload and racevoice steps are still pending.
        closeDialog();
        if ("rq_get_upload_info".equals(result.getRequest_code())) { //获取上传文件信息
            UploadInfoObj uploadInfoObj = (UploadInfoObj) result.getResult();
            //上传文件
            if (!TextUtils.isEmpty(mp3Path)) {
                // If no recording path was found, the chain ends here silently.
                InterfaceTask.getInstance().upload(this, this, uploadInfoObj, mp3Path);
            }
        } else if ("rq_upload".equals(result.getRequest_code())) {
            //保存语音结果
            if (!TextUtils.isEmpty(racescoreid) && !TextUtils.isEmpty(expectKey)) {
                // Both values must be non-empty: racescoreid comes from the score reply and
                // expectKey from the share thread.
                InterfaceTask.getInstance().racevoice(this, this, racescoreid, expectKey);
            }
        } else if ("rq_get_racetoscore".equals(result.getRequest_code())) {
            LessonAchiveObj results = (LessonAchiveObj) result.getResult();
            racescoreid = results.getRacescoreid();
            showTop(results.getEmoney());
            // The rank is prefixed with a label, while the points text is shown as returned.
            tv_my_rank.setText("我的最高排名：" + results.getMyrank());
            tv_total_point.setText(results.getPoint());

            if (results.isThisTimeMax()) { //创造新纪录
                tv_match_right.setText(R.string.ui_go_ahead);
            } else {
                tv_match_right.setText(R.string.ui_please_make);
            }
        } else if ("rq_get_racevoice".equals(result.getRequest_code())) {
            showToast("分享成功");
        }
    }

    /**
     * An empty value or "0" hides the money. The icon becomes INVISIBLE and keeps its layout
     * space, while the amount becomes GONE and collapses.
     */
    public void showTop(String totalemoney) {
        if (TextUtils.isEmpty(totalemoney) || "0".equals(totalemoney)) {
            iv_icon.setVisibility(View.INVISIBLE);
            tv_totale_money.setVisibility(View.GONE);
        } else {
            tv_totale_money.setText(totalemoney);
            tv_totale_money.setVisibility(View.VISIBLE);
            iv_icon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onTaskFail(BaseModel result) {
        closeDialog();
        if ("rq_get_racetoscore".equals(result.getRequest_code())) {
            // A failed score request hides the money display the same way a zero amount would.
            showTop("0");
        }
    }


    /**
     * Types 1 to 4 each set a matching pair of drawables on ll_all and ll_head; any other value
     * leaves both backgrounds as they are.
     */
    public void showPai(int type) {
        switch (type) {
            case 1:
                ll_all.setBackgroundResource(R.drawable.bg_jin);
                ll_head.setBackgroundResource(R.drawable.bg_top_jin);
                break;
            case 2:
                ll_all.setBackgroundResource(R.drawable.bg_yin);
                ll_head.setBackgroundResource(R.drawable.bg_top_yin);
                break;
            case 3:
                ll_all.setBackgroundResource(R.drawable.bg_tong);
                ll_head.setBackgroundResource(R.drawable.bg_top_tong);
                break;
            case 4:
                ll_all.setBackgroundResource(R.drawable.bg_cha);
                ll_head.setBackgroundResource(R.drawable.bg_top_cha);
                break;
            default:
                break;
        }
    }

    public void showDialog() {
        // closeDialog sets the field back to null, so each share usually builds a fresh dialog.
        if (proDialog == null)
            proDialog = new ProgressDialog(this);
        proDialog.setMessage("正在保存");
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.show();
    }

    /**
     * Exceptions from dismiss are caught and printed, so a failure there does not stop the reply
     * handling that follows.
     */
    private void closeDialog() {
        try {
            if (proDialog != null) {
                proDialog.dismiss();
                proDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Closing on pause keeps the dialog from staying attached after the activity leaves the
        // foreground.
        closeDialog();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both views finish without setting a result, so the caller receives the default
            // result.
            case R.id.rl_left:
            case R.id.tv_again:
                finish();
                break;
            case R.id.tv_share_music:	//分享
                showDialog();
                // The key and the recording path are built on a new thread, and the upload-info
                // request is also started from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TelephonyManager tm = (TelephonyManager) getBaseContext()
                                .getSystemService(TELEPHONY_SERVICE);
                        tmDevice = "" + tm.getDeviceId();
                        tmSerial = "" + tm.getSimSerialNumber();
                        androidId = ""
                                + Settings.Secure.getString(
                                getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        deviceUuid = UUID.randomUUID();
                        String uniqueId = deviceUuid.toString();
                        // The key is made from a fixed prefix, the user id and a random UUID; user
                        // id 42 gives "UnivraceVoice/42/<uuid>.mp3".
                        expectKey = "UnivraceVoice/" + getUserData().getUserid() + "/" + uniqueId + ".mp3"; // 预留上传key
                        //  整句wav列表
                        if (tObj.getWavPath() != null && !tObj.getWavPath().isEmpty()) {
                            mp3Path = tObj.getWavPath().get(0);
                        }
                        //获取上传文件信息
                        InterfaceTask.getInstance().getuploadinfo(MatchResultsActivity.this, MatchResultsActivity.this, expectKey);
                    }
                }).start();
                break;
            // Only this view returns RESULT_OK, which lets the caller tell it apart from the other
            // two exits.
            case R.id.tv_back: //再比一次
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }

    String tmDevice;
    String tmSerial;
    String androidId;
    private UUID deviceUuid;
    /**
     * The share thread writes these fields and onTaskSuccess reads them; both start empty, and the
     * chain checks them before uploading or calling racevoice.
     */
    private String mp3Path = "";
    String token = "";
    String expectKey = "";
}
