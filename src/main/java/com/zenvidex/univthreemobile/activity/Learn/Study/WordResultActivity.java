/*
 * Shows the outcome of a word practice round: the per-word results passed in through the intent
 * fill a list, and their scores are averaged. The average picks a background tier and, from 30 up,
 * is sent to the server to get an achievement record. The top panel of score, points, coins and
 * badge is filled by showTop. showTop runs once from the server's answer or its failure, or
 * straight away with zeros when the average is below 30. The fields tObj and number are set in
 * getIntentData and must be read before initViews uses them.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.adapter.WordEndAdapter;
import com.zenvidex.univthreemobile.model.LessonAchiveObj;
import com.zenvidex.univthreemobile.model.SentenceWordsObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class WordResultActivity extends BaseProjectActivity {
    /**
     * Backing list owned by the adapter; it stays empty until initViews copies the transferred
     * details into it.
     */
    private ArrayList<SentenceWordsObj> listdata;

    private RelativeLayout rl_title;
    private TextView tv_sentence_score, tv_sun, tv_sentence_gold, tv_title;
    private ListView lv_word;
    private ImageView iv_icon, iv_grade, iv_role_left;
    private WordEndAdapter adapter;
    private LinearLayout ll_all, ll_head;
    /**
     * Sum of parsed word scores, then turned into the integer average in place; it is also reused
     * by the failure fallback.
     */
    private int averageScore = 0;
    private TransferObj tObj;
    /**
     * Divisor for the average, taken from the transfer object rather than from the count of
     * entries in the map.
     */
    private int number = 0;

    public WordResultActivity() {
        super(R.layout.act_word_result);
    }

    @Override
    public void getIntentData() {
        // Assumes the "data" extra is present and is a TransferObj; the next line dereferences it.
        tObj= (TransferObj) getIntent().getSerializableExtra("data");
        number=tObj.getNumber();

    }

    @Override
    public void findIds() {
        tv_sentence_score = (TextView) findViewById(R.id.tv_sentence_score);
        tv_sun = (TextView) findViewById(R.id.tv_sun);
        tv_sentence_gold = (TextView) findViewById(R.id.tv_sentence_gold);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        iv_role_left = (ImageView) findViewById(R.id.iv_role_left);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_word = (ListView) findViewById(R.id.lv_word);
        listdata = new ArrayList<SentenceWordsObj>();
        // The adapter keeps this list, so later additions only need a notifyDataSetChanged.
        adapter = new WordEndAdapter(this, listdata, 0);
        lv_word.setAdapter(adapter);
    }

    @Override
    public void initViews() {
        iv_role_left.setImageResource(R.drawable.ic_left_teacher);
        tv_title.setText("单词练习结果");
        // Copies every value of the details map into the list, in the map's iteration order.
        Iterator<String> iter = tObj.getDetails().keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            listdata.add(tObj.getDetails().get(key));
        }
        adapter.notifyDataSetChanged();
        // Scores are strings; each is parsed with StrParseUtil before summing.
        for (int i = 0; i < listdata.size(); i++) {
            averageScore += StrParseUtil.parseInt(listdata.get(i).getScore());
        }
        // Integer division, and it is skipped when number is 0, which leaves the raw sum. Example:
        // scores 80, 90 and 70 with number 3 give 240/3 = 80.
        if (number != 0) {
            averageScore= averageScore / number;
        }

        // Tiers are below 65 → 4, 65–74 → 3, 75–84 → 2, 85–100 → 1; an average above 100 matches
        // no branch and keeps the layout's backgrounds. The example 80 falls in tier 2.
        if(averageScore<65){
            showPai(4);
        }else if(averageScore<75){
            showPai(3);
        }else if(averageScore<85){
            showPai(2);
        }else if(averageScore<=100){
            showPai(1);
        }
        playSWF(averageScore);
        // Only averages of at least 30 reach the server; lower ones fill the panel locally with
        // zero points, coins and badge.
        if(averageScore>=30){
            InterfaceTask.getInstance().getunitwordachive(this, this,tObj.getLessonid(),averageScore+"");
        }else{
            showTop(averageScore+"","0","0","0");
        }

    }

    /**
     * Fills the top panel: the score is shown as an integer followed by 分, and the coin icon is
     * hidden when totalemoney is empty or "0" (the coin text is then left as it was). Badge ids
     * "4", "3" and "2" each pick a drawable, and any other id hides the badge.
     */
    public void showTop(String totalscore,String totalpoint,String totalemoney, String badgecaseid) {
        tv_sentence_score.setText(StrParseUtil.parseInt(totalscore) + "分");
        tv_sun.setText(totalpoint);
        if (TextUtils.isEmpty(totalemoney) || "0".equals(totalemoney)) {
            iv_icon.setVisibility(View.GONE);
        } else {
            tv_sentence_gold.setText(totalemoney);
            iv_icon.setVisibility(View.VISIBLE);
        }
        iv_grade.setVisibility(View.VISIBLE);
        if ("4".equals(badgecaseid)) {
            iv_grade.setImageDrawable(getResources().getDrawable(R.drawable.ic_god_chep));
        } else if ("3".equals(badgecaseid)) {
            iv_grade.setImageDrawable(getResources().getDrawable(R.drawable.ic_yin_chep));
        } else if ("2".equals(badgecaseid)) {
            iv_grade.setImageDrawable(getResources().getDrawable(R.drawable.ic_tong_chep));
        } else {
            iv_grade.setVisibility(View.GONE);
        }

    }


    @Override
    public void onTaskSuccess(BaseModel result) {
        // Only the answer to the achievement request is handled; any other request code is
        // ignored.
        if ("rq_get_unit_word".equals(result.getRequest_code())) {
            LessonAchiveObj results = (LessonAchiveObj)result.getResult();
            showTop(results.getTotalscore(),results.getTotalpoint(),results.getTotalemoney(),results.getBadgecaseid());
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // On failure the panel still shows the locally computed average, with zeroed rewards and
        // no badge.
        if ("rq_get_unit_word".equals(result.getRequest_code())) {
            showTop(averageScore+"","0","0","0");
        }
    }




    /**
     * Tier 1 to 4 picks a matching pair of backgrounds for the whole page and its header; other
     * values change nothing.
     */
    public void showPai(int type){
        switch (type){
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
        }
    }
}
