/*
 * Shows an English speaking diagnosis report. After the views are bound, it requests a score
 * report through InterfaceTask. onTaskSuccess maps the average score to one of five grade bands,
 * and each band sets a level image, a range label, a fixed verdict text and how many star images
 * stay visible. It also builds advice strings naming vowels that score under 80 and consonants
 * under 60, then fills two grids through the lists their adapters were built on. Tapping a grid
 * item plays a bundled raw video named after that item, and the video hides itself when playback
 * ends.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space.englishitestbook;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.QuestionMarkAdapter;
import com.zenvidex.univthreemobile.model.QuestionMarkObj;
import com.zenvidex.univthreemobile.model.ScoreObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.widgets.NoScrollGridView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.util.ArrayList;

/**
 * 英语诊断书
 */
public class EnglishTestBook extends BaseProtocolActivity implements View.OnClickListener {

    private TextView tv_grade, tv_result, tv_vowel_advice, tv_consonant_advice; //评级、评语、元音建议、辅音建议
    private ImageView im_level, im_star1, im_star2, im_star3, im_star4, im_star5; //等级、星星
    private NoScrollGridView gv_vowel, gv_consonant; // 元音、辅音
    private VideoView vv_video; //视频
    private QuestionMarkAdapter vowelAdapter, consonantAdapter;
    /**
     * The adapters hold these same list instances, so data reaches the grids by adding to these
     * lists, not by assigning new ones.
     */
    private ArrayList<QuestionMarkObj> list_vowel, list_consonant;
    /**
     * The last report received, which carries the average score plus the vowel (yy) and consonant
     * (fy) item lists.
     */
    private ScoreObj obj;

    /**
     * Hands the layout resource to BaseProtocolActivity instead of setting the content view here.
     */
    public EnglishTestBook() {
        super(R.layout.activity_english_test_book);
    }

    @Override
    public void findIds() {
        initTitle("英语诊断书");
        gv_vowel = (NoScrollGridView) findViewById(R.id.gv_vowel);
        gv_consonant = (NoScrollGridView) findViewById(R.id.gv_consonant);
        im_level = (ImageView) findViewById(R.id.im_level);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_result = (TextView) findViewById(R.id.tv_result);
        im_star5 = (ImageView) findViewById(R.id.im_star5);
        im_star4 = (ImageView) findViewById(R.id.im_star4);
        im_star3 = (ImageView) findViewById(R.id.im_star3);
        im_star2 = (ImageView) findViewById(R.id.im_star2);
        im_star1 = (ImageView) findViewById(R.id.im_star1);
        tv_vowel_advice = (TextView) findViewById(R.id.tv_vowel_advice);
        tv_consonant_advice = (TextView) findViewById(R.id.tv_consonant_advice);

    }

    @Override
    public void initViews() {
        vv_video = (VideoView) findViewById(R.id.vv_video);
        // Hiding the view on completion means the video takes up screen space only while a clip is
        // playing.
        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                vv_video.setVisibility(View.GONE);
            }
        });
        // onTaskSuccess fills list_vowel and list_consonant and notifies vowelAdapter and consonantAdapter,
        // which are created below. The result must therefore arrive only after this method
        // returns.
        Questionmark();
        list_vowel = new ArrayList<>();
        vowelAdapter = new QuestionMarkAdapter(this, list_vowel);
        gv_vowel.setAdapter(vowelAdapter);
        vowelAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // The resource name is the item's aispeech value plus "_baofeng", so an aispeech
                // of "ae" looks up the raw resource "ae_baofeng".
                playWMV(list_vowel.get(position).getAispeech()+"_baofeng");
            }
        });

        list_consonant = new ArrayList<>();
        consonantAdapter = new QuestionMarkAdapter(this, list_consonant);
        gv_consonant.setAdapter(consonantAdapter);
        consonantAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                playWMV(list_consonant.get(position).getAispeech()+"_baofeng");
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 播放本地视频
     */
    private void playWMV(String name) {
        // Builds an android.resource URI from the package name and the numeric resource id that
        // getresId returns.
        String uri = "android.resource://" + getPackageName() +
                "/" + getresId(name);
        vv_video.setVideoURI(Uri.parse(uri));
        vv_video.setVisibility(View.VISIBLE);
        vv_video.start();
    }

    /**
     * 获取问号诊断
     */
    public void Questionmark() {
        // Passes this activity as both the context and the callback, so the response is delivered
        // to onTaskSuccess.
        InterfaceTask.getInstance().getQuestionmark(this, this);
    }

    @Override
    public void onTaskSuccess(BaseModel res) {
        String code = res.getRequest_code();
        // Only the question-mark request code is handled here, and any other response is ignored.
        if ("rq_question_mark".equals(code)) {
            obj = (ScoreObj) res.getResult();
            // The bands are tested from the top down, so the first threshold met wins. For
            // example, a score of 80 fails the 85 check, passes the 75 check, gets grade B and
            // hides star 5, which leaves four stars. Each lower band hides one more star, down to
            // a single star for grade E.
            int score = StrParseUtil.parseInt(obj.getAvgscore());
            if (score >= 85) {
                im_level.setImageResource(R.drawable.ic_questionmark_title_level_a);
                tv_grade.setText("平均成绩85分及以上");
                tv_result.setText("您的整体口语能力属于A级水平，发音标准清晰、语调正确自然；能正确使用口语词汇和正确句型，基本上无错误；表达流利，语句连贯，无语流中断现象；能正确使用会话技巧；建议继续保持良好的口语学习习惯，进一步提高自己的口语表达能力。");
            } else if (score >= 75) {
                im_level.setImageResource(R.drawable.ic_questionmark_title_level_b);
                tv_grade.setText("平均成绩75 - 84分");
                im_star5.setVisibility(View.GONE);
                tv_result.setText("您的整体口语能力属于B级水平，发音比较标准、语调比较正确；能较正确使用口语词汇和正确句型，错误较少；表达比较流利，语句比较连贯，语流中断现象很少；能较正确使用会话技巧；建议继续保持良好的口语学习习惯，进一步提高自己的口语表达能力。");
            } else if (score >= 65) {
                im_level.setImageResource(R.drawable.ic_questionmark_title_level_c);
                tv_grade.setText("平均成绩65 - 74分");
                im_star4.setVisibility(View.GONE);
                im_star5.setVisibility(View.GONE);
                tv_result.setText("您的整体口语能力属于C级水平，发音基本标准，语调基本正确；能基本正确地使用口语词汇和正确句型，无重大错误；表达基本流利，语句基本连贯，无频繁地语流中断现象；能基本正确使用会话技巧；建议增加口语学习的时间和频次，以提高自己的口语表达能力。");
            } else if (score >= 55) {
                im_level.setImageResource(R.drawable.ic_questionmark_title_level_d);
                tv_grade.setText("平均成绩55 - 64分");
                im_star3.setVisibility(View.GONE);
                im_star4.setVisibility(View.GONE);
                im_star5.setVisibility(View.GONE);
                tv_result.setText("您的整体口语能力属于D级水平，发音个别标准，语调个别正确；能使用普通的口语词汇和句型，错误较多；表达一般，语句基本连贯，语流中断现象频繁；能部分正确使用会话技巧；建议加强英语口语学习，以提高口语表达能力。");
            } else {
                im_level.setImageResource(R.drawable.ic_questionmark_title_level_e);
                tv_grade.setText("平均成绩54分及以下");
                im_star2.setVisibility(View.GONE);
                im_star3.setVisibility(View.GONE);
                im_star4.setVisibility(View.GONE);
                im_star5.setVisibility(View.GONE);
                tv_result.setText("\n您的整体口语能力属于E级水平，发音不标准，语调不正确；不能正确地使用口语词汇和句型，错误较多；表达不流利，语句不连贯，语流中断严重；不能正确使用会话技巧；建议加强口语基础课程的学习，逐步提高英语口语水平。");
            }
            // yy collects the weak vowels and fy the weak consonants, each as bracketed contents
            // joined by commas.
            String yy = "", fy = "";
            for (int i = 0; i < obj.getYy().size(); i++) {
                // Vowels count as weak below 80. For example, items with contents a, i and e
                // scoring 72, 90 and 65 give "[a],[e]". The first match gets no leading comma
                // because yy is still empty at that point.
                if (StrParseUtil.parseFloat(obj.getYy().get(i).getAvgscore()) < 80) {
                    if (TextUtils.isEmpty(yy)) {
                        yy += "[" + obj.getYy().get(i).getContent() + "]";
                    } else {
                        yy += "," + "[" + obj.getYy().get(i).getContent() + "]";
                    }
                }
            }
            for (int i = 0; i < obj.getFy().size(); i++) {
                // Consonants use a lower cutoff of 60, so a consonant scoring 70 is left out of
                // the advice even though a vowel with that score would be listed.
                if (StrParseUtil.parseFloat(obj.getFy().get(i).getAvgscore()) < 60) {
                    if (TextUtils.isEmpty(fy)) {
                        fy += "[" + obj.getFy().get(i).getContent() + "]";
                    } else {
                        fy += "," + "[" + obj.getFy().get(i).getContent() + "]";
                    }
                }
            }
            // If nothing falls below its cutoff, the prefix is empty and only the advice sentence
            // is shown.
            tv_vowel_advice.setText(yy + "建议您加强这几个音的练习来改善您的总体发音能力");
            tv_consonant_advice.setText(fy + "建议您加强这几个音的练习来改善您的总体发音能力");
            // Adding to the existing lists keeps the adapters' data in step. A second response
            // would append its items after the first ones rather than replace them.
            list_vowel.addAll(obj.getYy());
            list_consonant.addAll(obj.getFy());
            vowelAdapter.notifyDataSetChanged();
            consonantAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks the name up as a raw resource in the package given by the process name. getIdentifier
     * returns 0 when no resource matches, and -1 comes back only if the lookup throws.
     */
    private int getresId(String name) {
        int resid = -1;
        try {
            resid = getResources().getIdentifier(name, "raw", getApplicationInfo().processName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resid;
    }
}
