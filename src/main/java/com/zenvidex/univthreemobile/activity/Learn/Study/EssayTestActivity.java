/*
 * Runs a paragraph reading test. All course paragraphs are shown as one highlighted passage, and
 * reference audio can play sentence by sentence. The learner then records one paragraph at a time
 * and gets a score. mPart (paragraph) and mPosition (sentence) form a shared cursor. showPlayView
 * turns that cursor into passage text, a highlight range and the reference text, and RefreshEssay
 * draws the result. The playback completion listener and endLayout move the cursor forward.
 * startTest opens a session for paragraph mPart, either through the oral evaluation engine or, for
 * the "zhing" language value, through btRecorder and an HTTP upload. onStop parses each score. It
 * then either tests the next paragraph or, after the last one, sends the results and audio paths
 * to EssayResultActivity.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.model.CoursePartsObj;
import com.zenvidex.univthreemobile.model.CourseSentencesObj;
import com.zenvidex.univthreemobile.model.EssayObj;
import com.zenvidex.univthreemobile.model.EssayResultObj;
import com.zenvidex.univthreemobile.model.SentenceDetailsObj;
import com.zenvidex.univthreemobile.model.SentenceLinesObj;
import com.zenvidex.univthreemobile.model.SingleSentenceObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.utils.CommUtill;
import com.zenvidex.univthreemobile.utils.OnErrorListener;
import com.zenvidex.univthreemobile.utils.ProgressOutHttpEntity;
import com.zenvidex.univthreemobile.utils.record.RecordImpl;
import com.zenvidex.univthreemobile.widgets.MediaRecorderButton;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.wocai.teamlibrary.ApplicationEx;
import com.wocai.teamlibrary.finals.ProjectConfig;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 短文朗读
 */
public class EssayTestActivity extends BaseProtocolActivity implements View.OnClickListener, IOralEvalSDK.ICallback {
    private ImageView iv_recording;
    /**
     * gif_left shows the current sentence's animation and gif_essay_right the student animation;
     * showGif picks between them by its first argument.
     */
    private GifImageView gif_left, gif_essay_right;
    private TransferObj tObj;
    private RelativeLayout rl_left, rl_right;
    private TextView tv_title, tv_total_score, tv_sentence_num;
    private TextView tv_score_one, tv_score_two, tv_score_three;
    private TextView tv_listening_test, tv_start_test, tv_end_test, tv_passpage, tv_playback;
    private ScrollView sv_passpage;
    //语音评测
    private IOralEvalSDK oralEval;
    OutputStream _record;
    /**
     * Directory that holds every recording; initViews creates it from
     * ProjectConfig.DIR_YUNZHISHENG, and each test's file is audioName inside it.
     */
    private File files;
    private PopupWindow menu_right;
    /**
     * Plays the learner's own recording back, kept apart from mediaPlayer, which plays reference
     * sentences; stopPlayer releases both and sets both to null.
     */
    MediaPlayer playbackPlayer;
    private ArrayList<CoursePartsObj> partwho;
    private MediaPlayer mediaPlayer = null;
    /**
     * Base folder of the reference audio, built in getIntentData; RefreshEssay appends the part
     * id, a folder separator and a file name derived from the sentence text.
     */
    private String path;
    /**
     * Index into partwho of the paragraph being played or tested; reset to 0 by the start and
     * listening buttons, by onPause and after the last paragraph is scored.
     */
    private int mPart = 0;
    /**
     * Sentence index inside paragraph mPart; -1 means nothing is highlighted and no reference
     * audio plays, and while a test runs 0 makes the highlight cover the whole paragraph.
     */
    private int mPosition = -1;
    static final JsonParser PARSER = new JsonParser();
    /**
     * Shared Gson used by getContent to serialize each paragraph summary into the content string.
     */
    static final Gson GSON = new Gson();
    /**
     * Comma-joined JSON summaries of the paragraphs scored so far; onStop wraps it as
     * {"parts":[...]} before handing it to the result screen.
     */
    private String content = "";
    /**
     * Recording paths, one added per started test at position mPart, handed to the result screen
     * with the scores; cleared in onResume.
     */
    private ArrayList<String> wavPath = new ArrayList<>();
    private ArrayList<String> pcmPaths = new ArrayList<>();
    /**
     * Counts pre-draw passes since the last reset, so the scroll listeners move the ScrollView
     * only on the first pass.
     */
    private int preDrawCount = 0;
    /**
     * Number of paragraph summaries already in content; getContent starts a fresh string when it
     * is 0 and appends with a comma otherwise.
     */
    private int mNumber = 0;
    /**
     * Highlight start offset saved after the passage is set on the TextView; pre-draw listeners
     * read it to find which line to scroll to.
     */
    int finalHightListStart = 0;
    private ArrayList<CourseSentencesObj> list;
    /**
     * The current paragraph's sentences, each prefixed by a newline and a space, rebuilt by
     * showPlayView and sent as the text to score against.
     */
    private String refText = "";
    /**
     * Sentence-level result lines from every paragraph scored in this run; onStop averages over
     * all of them, so the shown scores cover the whole run so far.
     */
    private ArrayList<SentenceLinesObj> resultSentence;
    /**
     * One parsed result object per scored paragraph; onStop averages their overall scores.
     */
    private ArrayList<SingleSentenceObj> mResultListObj;
    private SingleSentenceObj resultsObj;
    private ArrayList<SentenceLinesObj> sentenceLinesObj = null;
    private int overall = 0;
    /**
     * When true, onStop shows the score but does not move on to the next paragraph or the result
     * screen, and then clears the flag.
     */
    private boolean ispause = false;
    /**
     * False from onPause until onResume; onStop and the recorder finish callback drop late results
     * while it is false, and closeTest shows no scoring dialog.
     */
    private boolean isStarting = true;
    /**
     * Auto-stop timer from startTimer; its onFinish calls closeTest, and the end button and
     * onPause cancel it.
     */
    private CountDownTimer timer;
    private PowerManager.WakeLock wakeLock;// 电源锁
    /**
     * File name of the latest recording inside files, a millisecond timestamp plus ".mp3"; while
     * it is still empty the playback button asks the user to test first.
     */
    private String audioName = "";
    /**
     * Sent as the engine service type in getCfg and as the "mode" form field of the upload.
     */
    private String serviceType = "C";
    /**
     * Open stream for the current recording, opened lazily by the first audio chunk and closed and
     * nulled by onStop or onError so the next test writes a new file.
     */
    private FileOutputStream audioFileOut;
    /**
     * Engine app key read through reflection in startTest; its last six characters become the
     * window title.
     */
    private String key = "";
    /**
     * Styled passage text rebuilt by showPlayView and given the highlight span in RefreshEssay.
     */
    SpannableStringBuilder mPassPage = new SpannableStringBuilder();
    /**
     * Recorder whose PCM chunks are written to the same audioName file as the engine's audio.
     */
    private RecordImpl recordI;
    /**
     * Recorder used on the "zhing" path; its finish callback triggers the upload in
     * chineseAnalysis.
     */
    private MediaRecorderButton btRecorder;
    /**
     * "Scoring, please wait" dialog shown by closeTest and dismissed by onStop, onError, onPause
     * or the recorder callback.
     */
    private ProgressDialog progressDialog;

    public EssayTestActivity() {
        // Hands the layout to BaseProtocolActivity, which is expected to inflate it and call
        // getIntentData, findIds and initViews.
        super(R.layout.act_essay_test);
    }

    /**
     * Reads the TransferObj from the "data" extra. The reference-audio base path is filename, then
     * partPath, then a trailing slash. A null parts list is replaced by an empty one so the later
     * size() and isEmpty() calls have a list to work on.
     */
    @Override
    public void getIntentData() {
        tObj = (TransferObj) getIntent().getSerializableExtra("data");
        partwho = tObj.getParts();
        path = tObj.getFilename() + tObj.getPartPath() + "/";
        if (partwho == null) {
            partwho = new ArrayList<CoursePartsObj>();
        }
    }

    /**
     * Sets the evaluation server before any session can start. "zh" uses a fixed host and port,
     * and every other language passes an empty host and port 0. Also creates the screen-bright
     * wake lock and picks which score views to use.
     */
    @Override
    public void findIds() {
        if ("zh".equals(tObj.getLanguage())) {
            OralEvalSDKFactory.initServerAndPort("demo.edu.hivoice.cn", 14987);
        } else {
            OralEvalSDKFactory.initServerAndPort("", 0);
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 电源锁，防止锁屏
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Power");
        // "zh" writes its total into the Chinese score layout; any other language hides that
        // layout and uses the plain total view.
        if ("zh".equals(tObj.getLanguage())) {
            tv_total_score = (TextView) findViewById(R.id.tv_total_score_chinese);
        } else {
            findViewById(R.id.chinese_layout).setVisibility(View.GONE);
            tv_total_score = (TextView) findViewById(R.id.tv_total_score);

        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        resultSentence = new ArrayList<SentenceLinesObj>();
        mResultListObj = new ArrayList<SingleSentenceObj>();
        sv_passpage = (ScrollView) findViewById(R.id.sv_passpage);
        tv_listening_test = (TextView) findViewById(R.id.tv_listening_test);
        tv_listening_test.setOnClickListener(this);
        tv_playback = (TextView) findViewById(R.id.tv_playback);
        tv_playback.setOnClickListener(this);
        tv_start_test = (TextView) findViewById(R.id.tv_start_test);
        tv_start_test.setOnClickListener(this);
        tv_end_test = (TextView) findViewById(R.id.tv_end_test);
        tv_end_test.setOnClickListener(this);
        tv_passpage = (TextView) findViewById(R.id.tv_passpage);
        tv_sentence_num = (TextView) findViewById(R.id.tv_sentence_num);
        tv_score_one = (TextView) findViewById(R.id.tv_score_one);
        tv_score_two = (TextView) findViewById(R.id.tv_score_two);
        tv_score_three = (TextView) findViewById(R.id.tv_score_three);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        gif_left = (GifImageView) findViewById(R.id.gif_left);
        gif_essay_right = (GifImageView) findViewById(R.id.gif_essay_right);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
    }

    /**
     * Wires the recorder callbacks and the directory for recordings, then draws the passage in its
     * idle state.
     */
    @Override
    public void initViews() {
        btRecorder = new MediaRecorderButton(this);
        btRecorder.setFinishListener(new MediaRecorderButton.RecorderFinishListener() {
            @Override
            public void onRecorderFinish(int status, String audioPath, String wavTime) {
                // Only a successful finish is handled. The work runs on the UI thread and only
                // when this activity is the current one. After onPause (isStarting false) it just
                // closes the dialog. Otherwise it uploads the file for scoring.
                if (status == MediaRecorderButton.FINISH_OK) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = ApplicationEx.getInstance().getActivityManager().currentActivity();
                            if (activity != null && activity.getClass().equals(EssayTestActivity.class)) {
                                if(!isStarting){
                                    if (progressDialog!=null && progressDialog.isShowing()){
                                        progressDialog.dismiss();
                                    }
                                    return;
                                }

                                Log.e("TAG", "end record");
                                chineseAnalysis();
                                // Clears the error flag so the next closeTest with no session
                                // shows the "not started" toast again.
                                isError = false;
                                showGif(1, "", "0");
                            }
                        }
                    });
                }
            }
        });
        btRecorder.setRecorderStatusListener(new MediaRecorderButton.RecorderStatusListener() {
            @Override
            public void onStart(int status) {
            }

            @Override
            public void onEnd(int status) {
                switch (status) {
                    case MediaRecorderButton.STATE_END:
                        break;
                    case MediaRecorderButton.STATE_ERROR:
                        break;
                }
            }
        });

        // Recorder errors are ignored.
        recordI = new RecordImpl(this, new OnErrorListener() {
            @Override
            public void onError(int error) {
            }
        });
        recordI.setiAudioData(new RecordImpl.IAudioData() {
            @Override
            public void onAudioData(byte[] data, int offset, int length) {
                // Each chunk is appended to files/audioName, and the stream opens on the first
                // chunk, so a new audioName set before recording starts gets its own file; write
                // errors are only printed.
                Log.i("ThreeEMobile", "got " + length + " bytes of pcm 录音中......offset:" + offset + "------len：" + length);
                try {
                    if (audioFileOut == null) {
                        audioFileOut = new FileOutputStream(new File(files, audioName));
                    }
                    audioFileOut.write(data, offset, length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        tv_title.setText("短文朗读");
        // Created before any test so new File(files, audioName) has a parent directory to write
        // into.
        files = new File(ProjectConfig.DIR_YUNZHISHENG);
        if (!files.exists()) {
            files.mkdirs();
        }
        this.showView();
    }

    /**
     * Idle state: student gif reset, recording marker hidden, all audio stopped and the passage
     * redrawn with mPosition -1, which highlights nothing.
     */
    private void showView() {
        showGif(1, "", "0");
        iv_recording.setVisibility(View.GONE);

        stopPlayer();
        RefreshEssay();
    }

    /**
     * Starts a test of paragraph mPart. The "zhing" path only starts when btRecorder is not
     * already recording, and every other path only when no engine session exists (oralEval null).
     * Both set mPosition to 0 and call showPlayView before the empty check, because that call is
     * what fills refText for the paragraph.
     */
    public void startTest() {
        if ("zhing".equals(tObj.getLanguage())) {
            Log.e("TAG", "start test:" + btRecorder.isRecording());
            if (!btRecorder.isRecording()) {
                mPosition = 0;
                stopPlayer();

                if (list != null) {
                    if (!list.isEmpty()) {
                        showGif(0, list.get(0).getUsedGif(), "0");
                    }
                }
                iv_recording.setVisibility(View.VISIBLE);

                showPlayView();

                if (TextUtils.isEmpty(refText)) {
                    Toast.makeText(EssayTestActivity.this, "测试文本为空", Toast.LENGTH_LONG).show();
                } else {
                    // A no-op placeholder so oralEval is non-null while the recorder runs. That
                    // makes showPlayView highlight the whole paragraph and makes the listen and
                    // start buttons refuse. closeTest sets it back to null.
                    oralEval = new IOralEvalSDK() {
                        @Override
                        public void stop() {

                        }

                        @Override
                        public String getLog() {
                            return null;
                        }
                    };
                    // The auto-stop timer is sized from the paragraph text and calls closeTest
                    // when it runs out.
                    startTimer(refText);
                    RefreshEssay();
                    // A new timestamp name per test, set before recording begins so this
                    // paragraph's audio goes to its own file.
                    audioName = System.currentTimeMillis() + ".mp3";
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        final File audioFile = new File(files, audioName);
                        if (!audioFile.exists()) {
                            try {
                                audioFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The recorder writes the final file to audioFile and its raw PCM to a
                        // fixed record.pcm under ProjectConfig.DIR_AUDIO.
                        btRecorder.setBastPath(audioFile.getAbsolutePath());
                        btRecorder.setPcmPath(ProjectConfig.DIR_AUDIO + "/record.pcm");
                        wavPath.add(mPart, ProjectConfig.DIR_YUNZHISHENG + audioName);
                    } else {
                        Toast.makeText(EssayTestActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
                    }

                    if ("zhing".equals(tObj.getLanguage())) {
                        Log.e("TAG", "btRecorder.startRecord");
                        btRecorder.startRecord();
                    }
                }
            }
        } else {
            if (oralEval == null) {
                mPosition = 0;
                stopPlayer();

                if (list != null) {
                    if (!list.isEmpty()) {
                        showGif(0, list.get(0).getUsedGif(), "0");
                    }
                }
                showPlayView();

                if (TextUtils.isEmpty(refText)) {
                    Toast.makeText(EssayTestActivity.this, "测试文本为空", Toast.LENGTH_LONG).show();
                } else {
                    // For "zh" the reference text is wrapped in a JSON object (Version 1,
                    // DisplayText, Language "cn"); other languages pass refText as it is. getCfg
                    // also switches on the recording animation and marker.
                    OralEvalSDKFactory.StartConfig cfg = null;
                    if ("zh".equals(tObj.getLanguage())) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("Version", "1");
                            jsonObject.put("DisplayText", refText);
                            jsonObject.put("Language", "cn");
                            cfg = getCfg(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        cfg = getCfg(refText);
                    }

                    // cfg stays null only when building the JSON throws, and then no session
                    // starts.
                    if (cfg != null) {
                        // A new file name per test, set before the engine starts, so each
                        // paragraph's audio goes into its own file through onAudioData.
                        audioName = System.currentTimeMillis() + ".mp3";
                        // The activity is the callback, so the engine reports through onStart,
                        // onAudioData, onVolume, onError and onStop.
                        oralEval = OralEvalSDKFactory.start(EssayTestActivity.this, cfg, this);
                        startTimer(refText);
                        RefreshEssay();
                        try {
                            // getAppKey is looked up by reflection on the engine's runtime class.
                            // Any failure is logged and skipped, including a missing method or a
                            // key shorter than six characters, where substring throws.
                            Method getAppKeyMethod = oralEval.getClass().getMethod("getAppKey");
                            key = (String) getAppKeyMethod.invoke(oralEval);
                            String subKey = key.substring(key.length() - 6, key.length());
                            setTitle(subKey);
                        } catch (Exception e) {
                            Log.e("test", "getting appkey", e);
                        }
                        // Only with external storage mounted is the empty file created and its
                        // path added to wavPath at position mPart; otherwise a "no SD card" toast
                        // appears, though the session is already running.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            final File audioFile = new File(files, audioName);
                            if (!audioFile.exists()) {
                                try {
                                    audioFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            wavPath.add(mPart, ProjectConfig.DIR_YUNZHISHENG + audioName);
                        } else {
                            Toast.makeText(EssayTestActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Running character offset and highlight range used by showPlayView; the counter follows the
     * text appended to mPassPage so the highlight lands on sentence mPosition of paragraph mPart.
     */
    int hightListWho = 0;
    int hightListStart = 0;
    int hightListEnd = hightListStart;

    /**
     * Rebuilds the whole passage and refText from partwho. Each paragraph starts with two spaces,
     * and each sentence adds its content and one space. The counter adds 1 for the indent, 1
     * before each sentence and 7 after each paragraph (trailing space plus six newlines), so it
     * sits on each sentence's first character. Example: sentences "Hi." and "Go." make "  Hi. Go.
     * ", the counter goes 1, 2, 5, 6, and mPosition 1 highlights [6, 9). When mPart is past the
     * end, nothing is rebuilt and the old text and refText stay.
     */
    public void showPlayView() {
        if (mPart < partwho.size()) {
            mPassPage = new SpannableStringBuilder();
            hightListWho = 0;
            hightListStart = 0;
            hightListEnd = hightListStart;

            refText = "";
            for (int j = 0; j < partwho.size(); j++) {
                mPassPage.append("  ");
                hightListWho++;
                for (int i = 0; i < partwho.get(j).getSentences().size(); i++) {
                    CourseSentencesObj courseObj = partwho.get(j).getSentences().get(i);
                    mPassPage.append(courseObj.getContent() + " ");
                    hightListWho++;

                    if (j == mPart && mPosition == i) {
                        hightListStart = hightListWho;
                        hightListEnd = hightListStart + courseObj.getContent().length();
                    }
                    if (mPart == j) {
                        refText = refText + "\n " + courseObj.getContent();
                    }

                    hightListWho += courseObj.getContent().length();
                }
                // During a test (oralEval set, mPosition 0) the end moves to just after the
                // paragraph's last sentence, so the whole paragraph is highlighted.
                if (j == mPart && mPosition == 0 && oralEval != null){
                    hightListEnd = hightListWho;
                }

                mPassPage.append("\n\n\n\n\n\n");
                // Counts the sentence's trailing space plus the six newlines; together with the
                // next paragraph's indent step and sentence step it keeps the counter level with
                // the text.
                hightListWho += 7;
            }
        }
    }

    /**
     * Redraws the passage and the "n/total paragraph" counter; with an empty partwho it stops
     * after the counter. When a sentence is selected and no test runs, it also plays that
     * sentence's reference mp3, whose completion listener moves the cursor and calls back here.
     * This plays the paragraph sentence by sentence until the cursor wraps to -1.
     */
    public void RefreshEssay() {
        showPlayView();

        tv_sentence_num.setText(mPart + 1 + "/" + partwho.size() + " 段落");
        if (partwho.isEmpty()) {
            return;
        }
        final CoursePartsObj pObj = partwho.get(mPart);
        if (mPosition != -1) {
            // While testing only the gif changes; reference audio would play over the learner's
            // recording.
            if (oralEval != null) {
                showGif(0, pObj.getSentences().get(0).getUsedGif(), "0");
            } else {
                playUserMusic(path + pObj.getLessonPartId() + "/" + CommUtill.replaceUrl(pObj.getSentences().get(mPosition).getContent()) + ".mp3");

                showGif(0, pObj.getSentences().get(0).getUsedGif(), "1");
            }

            // The inclusive span covers the range found by showPlayView, in the main color.
            mPassPage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mainColor)),
                    hightListStart, hightListEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Scrolls the ScrollView to the highlighted line on the first pre-draw after this
            // reset, and only at a paragraph's first sentence, so later sentences leave the user's
            // scroll alone. It works because finalHightListStart is set after setText and before
            // that draw. The listener returns true so drawing goes on, and it is never removed.
            preDrawCount = 0;
            ViewTreeObserver viewTreeObserver = tv_passpage.getViewTreeObserver();
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (preDrawCount == 0 && mPosition == 0) {
                        Layout layout = tv_passpage.getLayout();
                        Rect bound = new Rect();
                        int line = layout.getLineForOffset(finalHightListStart);
                        layout.getLineBounds(line, bound);
                        sv_passpage.scrollTo(0, bound.top);
                    }
                    preDrawCount++;
                    return true;
                }
            });
        } else {
            // With no sentence selected the default gif shows and a zero-length span leaves the
            // text uncolored.
            showGif(0, "Boy.Gif", "0");

            mPassPage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mainColor)),
                    0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tv_passpage.setText(mPassPage);
        finalHightListStart = hightListStart;
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

    }

    /**
     * Dispatches the title bar, menu and four test buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right://弹出菜单
                showWindow();
                break;
            // Refused while a test session is set. If reference audio is playing, it works as stop
            // and resets the cursor to -1. Otherwise it plays from sentence 0 of paragraph 0 and
            // clears earlier scores.
            case R.id.tv_listening_test://Listening Test
                if (oralEval != null) {
                    showToast("请先暂停,再点重听!");
                    return;
                }

                if (mPart != 0) {
                    mPart = 0;
                }

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mPart = 0;
                    mPosition = -1;
                    RefreshEssay();

                } else {
                    mPosition = 0;
                    RefreshEssay();
                    resultSentence.clear();
                    mResultListObj.clear();
                }
                break;
            // Needs a previous recording and no running session. Any audio playing is stopped and
            // the first sentence's gif is reset before the latest recording plays.
            case R.id.tv_playback://回听
                if (audioName.isEmpty()) {
                    showToast("请先测试");
                } else {
                    if (oralEval == null) {
                        if (mediaPlayer != null || playbackPlayer != null) {
                            if (partwho != null) {
                                if (!partwho.isEmpty()) {
                                    if (partwho.get(0).getSentences() != null) {
                                        if (!partwho.get(0).getSentences().isEmpty()) {
                                            showGif(0, partwho.get(0).getSentences().get(0).getUsedGif(), "0");
                                        }
                                    }
                                }
                            }
                            stopPlayer();
                        }
                        playblack();
                    }
                }
                break;
            case R.id.tv_start_test://开始测试
                // A test still running keeps its paragraph and the results collected so far.
                if (oralEval != null) {
                    return;
                }
                // A new run: the content summary starts over, the test begins at paragraph 0 and
                // earlier results are cleared before startTest.
                mNumber = 0;
                if (mPosition >= 0 && mPart < partwho.size()) {
                    showGif(0, partwho.get(mPart).getSentences().get(mPosition).getUsedGif(), "0");
                }
                mPart = 0;

                resultSentence.clear();
                mResultListObj.clear();

                stopPlayer();
                startTest();
                break;
            // Cancelling the timer first keeps its onFinish from calling closeTest a second time.
            case R.id.tv_end_test://结束测试
                if (timer != null) {
                    timer.cancel();
                }
                closeTest();
                break;
            default:
                break;
        }
    }

    /**
     * Plays files/audioName. MediaPlayer.create returns null when it cannot prepare the file, and
     * the NullPointerException that follows is caught and logged along with other failures. On
     * completion both players are released.
     */
    public void playblack() {
        try {
            playbackPlayer = MediaPlayer.create(this, Uri.fromFile(new File(files, audioName)));
            playbackPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            playbackPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayer();
                }
            });
            playbackPlayer.start();
        } catch (Exception e) {
            Log.e("test", "playing failed.", e);
        }
    }

    public void startTimer(String mText) {
        String[] pieces = mText.split(" ");
        if ("zh".equals(tObj.getLanguage())) {
            String regex = "[\u4e00-\u9fff]";
            pieces = ("\u00a0" + mText + "\u00a0").split(regex);
        }
        Log.e("TAG", "timer time:" + (((pieces.length >= 6 ? pieces.length : 6) * 0.6 + 5.0) * 1000));
        timer = new CountDownTimer((long) ((pieces.length * 0.6 + 5.0) * 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Running out of time ends the test as if the end button were pressed.
                closeTest();
            }
        };
        timer.start();
    }

    /**
     * Plays one reference file in mediaPlayer, stopping the learner playback first so only one
     * sound plays. A missing file raises FileNotFoundException, which is an IOException and is
     * caught, so the sentence chain simply stops there.
     */
    public void playUserMusic(String fileUrl) {
        try {
            if (playbackPlayer != null) {
                stopPlayer();
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            File file = new File(fileUrl);
            FileInputStream fis = new FileInputStream(file);
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//播放结束监听
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Moves to the next sentence, then to the first sentence of the next
                    // paragraph. After the last sentence of the last paragraph it resets to 0/-1,
                    // and RefreshEssay then plays nothing, which ends the chain.
                    if (mPosition + 1 < partwho.get(mPart).getSentences().size()) {
                        mPosition++;
                        RefreshEssay();
                    } else {
                        if (mPart + 1 < partwho.size()) {
                            mPart++;
                            mPosition = 0;
                            RefreshEssay();
                        } else {
                            if (mPosition != -1) {
                                showGif(0, partwho.get(mPart).getSentences().get(mPosition).getUsedGif(), "0");
                            }
                            mPart = 0;
                            mPosition = -1;
                            RefreshEssay();
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the current test. On "zhing" it stops the recorder, and the recorder's finish callback
     * uploads the file. Otherwise it stops the engine, whose result arrives in onStop. Either way
     * a scoring dialog covers the wait.
     */
    public void closeTest() {
        if ("zhing".equals(tObj.getLanguage())) {
            if (btRecorder.isRecording()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在打分,请稍后");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                iv_recording.setVisibility(View.GONE);
                btRecorder.stopRecord();
                oralEval = null;
            } else {
                Log.e("TAG", "chinese 未开始测试");
                showToast("还未开始测试");
            }
            return;
        }
        if (oralEval != null) {
            oralEval.stop();
            oralEval = null;
            // After onPause no result will be shown, so no dialog is opened.
            if (isStarting) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在打分,请稍后");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } else {
            // onError already nulled oralEval and showed its own toast, so isError keeps the "not
            // started" toast from following it once.
            if (!isError) {
                Log.e("TAG", "english 未开始测试");
                showToast("还未开始测试");
            }
        }
        isError = false;
        showGif(1, "", "0");
        iv_recording.setVisibility(View.GONE);
    }

    /**
     * Moves to the next paragraph and starts its test right away; after the last paragraph it does
     * nothing. mPosition -1 is replaced by 0 inside startTest.
     */
    public void endLayout() {
        if (mPart + 1 < partwho.size()) {
            mPart++;
            mPosition = -1;
            startTest();
            preDrawCount = 0;
            ViewTreeObserver viewTreeObserver = tv_passpage.getViewTreeObserver();
            // Each call adds another listener that shares preDrawCount, so only the first pre-draw
            // after the reset scrolls to the highlighted line; later draws leave the user's scroll
            // alone.
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (preDrawCount == 0) {
                        Layout layout = tv_passpage.getLayout();
                        Rect bound = new Rect();
                        int line = layout.getLineForOffset(finalHightListStart);
                        layout.getLineBounds(line, bound);
                        sv_passpage.scrollTo(0, bound.top);
                    }

                    preDrawCount++;
                    return true;
                }
            });
        }
    }


    /**
     * Builds the engine configuration for the given reference text. It also shows the active
     * student gif and the recording marker, since every call comes right before a session starts.
     * MP3 audio is enabled, VAD is off and the score adjustment is 1.0.
     */
    private OralEvalSDKFactory.StartConfig getCfg(String txt) {
        OralEvalSDKFactory.StartConfig cfg = new OralEvalSDKFactory.StartConfig(txt);
        Log.d("test", "正在使用mic正常录音评测");
        showGif(1, "", "1");
        iv_recording.setVisibility(View.VISIBLE);
        cfg.setVadEnable(false);
        cfg.setVadAfterMs(5000);
        cfg.setVadBeforeMs(5000);
        cfg.setBufferLog(true);
        cfg.setMp3Audio(true);
        cfg.setScoreAdjuest(1.0f);
        cfg.setServiceType(serviceType);
        return cfg;
    }

    @Override
    public void onStart(IOralEvalSDK who, int session_id) {
    }

    /**
     * Set by onError and cleared by closeTest and the recorder callback; it only silences
     * closeTest's "not started" toast.
     */
    public boolean isError = false;

    /**
     * Engine callbacks can arrive off the UI thread, so the work is posted. A "Network" category
     * gets a connection message and anything else shows its errno. The session, dialog and audio
     * stream are cleared so a new test can start.
     */
    @Override
    public void onError(IOralEvalSDK who, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isError = true;
                if ("Network".equals(sdkError.category.name())) {
                    showToast("网络出现异常，请检查网络连接");
                } else {
                    showToast("录音失败，错误码：" + sdkError.errno);
                }
                oralEval = null;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (audioFileOut != null) {
                    try {
                        audioFileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    audioFileOut = null;
                }
            }
        });
    }

    /**
     * Handles one paragraph's result, from the engine or from chineseAnalysis with a null engine.
     * Nothing happens unless this activity is current and not paused. A recording file under 2000
     * bytes gets a "speaking time too short" toast. Parsing and averaging then run on the UI
     * thread.
     */
    @Override
    public void onStop(IOralEvalSDK who, final String result, boolean offline, String sessionId, IOralEvalSDK.EndReason stopBy) {
        // The session's audio file is closed even when its result is dropped below, so the next
        // test opens its own file.
        if (audioFileOut != null) {
            try {
                audioFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioFileOut = null;
        }
        Activity activity = ApplicationEx.getInstance().getActivityManager().currentActivity();
        if (activity != null) {
            if (activity.getClass().equals(EssayTestActivity.class)) {
                if(!isStarting){
                    return;
                }
                oralEval = null;
                tv_start_test.setEnabled(true);
                if (!"zhing".equals(tObj.getLanguage())) {
                    final File audioFile = new File(files, audioName);
                    if (audioFile.exists()) {
                        if (audioFile.length() < 2000) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("说话时间过短");
                                }
                            });
                        }
                    }
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the scores and the cursor as they are.
                        if (result.isEmpty()) {
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            // Lenient parsing accepts result text that strict JSON rules would
                            // reject; any parse or later failure is swallowed by the catch below.
                            JsonReader reader = new JsonReader(new StringReader(result));
                            reader.setLenient(true);
                            resultsObj = gson.fromJson(reader, SingleSentenceObj.class);
                            int allscore_Pron = 0, allscore_Flue = 0, allscore_Integrity = 0;
                            if (resultsObj != null) {
                                sentenceLinesObj = resultsObj.getLines();
                                mResultListObj.add(resultsObj);
                                resultSentence.addAll(sentenceLinesObj);
                                if (resultSentence.isEmpty() || mResultListObj.isEmpty()) {
                                    return;
                                }
                                overall = 0;
                                int zhoverall = 0;
                                // Without "zh", the total averages the paragraph scores, dividing
                                // each term as an integer first: 85 and 90 give 42 + 45 = 87.
                                for (int j = 0; j < mResultListObj.size(); j++) {
                                    overall += StrParseUtil.parseInt(mResultListObj.get(j).getScore()) / mResultListObj.size();
                                }
                                for (int i = 0; i < resultSentence.size(); i++) {
                                    if ("zh".equals(tObj.getLanguage())) {
                                        zhoverall += StrParseUtil.parseInt(resultSentence.get(i).getScore());
                                        overall += StrParseUtil.parseInt(resultSentence.get(i).getScore()) / resultSentence.size();
                                    }
                                    // Each dimension averages every line of the run, dividing per
                                    // term: pronunciation 70, 75 and 80 give 23 + 25 + 26 = 74.
                                    allscore_Pron += StrParseUtil.parseInt(resultSentence.get(i).getPronunciation()) / resultSentence.size();
                                    allscore_Flue += StrParseUtil.parseInt(resultSentence.get(i).getFluency()) / resultSentence.size();
                                    allscore_Integrity += StrParseUtil.parseInt(resultSentence.get(i).getIntegrity()) / resultSentence.size();
                                }
                                // For "zh" the total is the summed line scores divided once: 80
                                // and 91 give 171 / 2 = 85.
                                if ("zh".equals(tObj.getLanguage())) {
                                    overall = zhoverall / resultSentence.size();
                                }
                                content = getContent(sentenceLinesObj);
                            }

                            showPoint(overall + "", allscore_Pron + "", allscore_Flue + "", allscore_Integrity + "");
                            if (ispause == true) {
                                ispause = false;

                            } else {
                                Log.e("TAG", "mPart" + mPart + "\n" + "partwho.size()" +  partwho.size());
                                // After the last paragraph, the full run (all lines, audio paths,
                                // lesson id, total and JSON summary) goes to the result screen and
                                // the cursor resets. Otherwise mNumber counts this summary and
                                // endLayout starts the next paragraph.
                                if (mPart + 1 == partwho.size()) {
                                    TransferObj tfObj = new TransferObj();
                                    tfObj.setResult(resultSentence);
                                    tfObj.setWavPath(wavPath);
                                    tfObj.setObjectid(tObj.getLessonid());
                                    tfObj.setOverall(overall);
                                            content = "{\"parts\":[" + content + "]}";
                                            tfObj.setContent(content);
                                    tfObj.setPointcasetype("5");
                                    tfObj.setIszichuanSentence("2");
                                    startActivity(EssayResultActivity.class, tfObj);
                                    mPosition = -1;
                                    mNumber = 0;
                                    mPart = 0;
                                } else {
                                    mNumber++;
                                    endLayout();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the JSON summary of one paragraph from resultsObj, which must already be set. It
     * holds the version, the raw score, the per-line averages of pronunciation, fluency and
     * integrity (integer-divided per term) and one detail per line with text, score and begin/end
     * times. The summary is added to the existing content, with a comma before it unless mNumber
     * is 0.
     */
    public String getContent(ArrayList<SentenceLinesObj> sentenceLinesObj) {
        String sContent = content;
        EssayObj eResult = new EssayObj();
        eResult.setVersion(resultsObj.getVersion());
        EssayResultObj esResult = new EssayResultObj();
        esResult.setOverall(resultsObj.getScore());
        int sPron = 0, sFluency = 0, sIntegrity = 0;
        int i = 0;
        for (; i < sentenceLinesObj.size(); i++) {
            sPron += StrParseUtil.parseInt(sentenceLinesObj.get(i).getPronunciation()) / sentenceLinesObj.size();
            sFluency += StrParseUtil.parseInt(sentenceLinesObj.get(i).getFluency()) / sentenceLinesObj.size();
            sIntegrity += StrParseUtil.parseInt(sentenceLinesObj.get(i).getIntegrity()) / sentenceLinesObj.size();
        }
        esResult.setIntegrity(sIntegrity + "");
        esResult.setPron(sPron + "");
        esResult.setFluency(sFluency + "");

        ArrayList<SentenceDetailsObj> mSentenceList = new ArrayList<SentenceDetailsObj>();
        for (i = 0; i < sentenceLinesObj.size(); i++) {
            SentenceDetailsObj mSentence = new SentenceDetailsObj();
            SentenceLinesObj childObj = sentenceLinesObj.get(i);
            mSentence.setText(childObj.getSample());
            mSentence.setScore(StrParseUtil.parseInt(childObj.getScore()));
            mSentence.setStart(StrParseUtil.parseFloat(childObj.getBegin()));
            mSentence.setEnd(StrParseUtil.parseFloat(childObj.getEnd()));

            mSentenceList.add(mSentence);
        }

        esResult.setDetails(mSentenceList);
        eResult.setResult(esResult);
        if (mNumber == 0) {
            sContent = GSON.toJson(eResult);
        } else {
            sContent = sContent + "," + GSON.toJson(eResult);
        }
        return sContent;
    }

    @Override
    public void onVolume(IOralEvalSDK who, int volume) {

    }

    /**
     * Engine audio goes to files/audioName just as recordI's does; the stream opens on the first
     * chunk of each session, because onStop and onError close and null it.
     */
    @Override
    public void onAudioData(IOralEvalSDK who, byte[] audio, int offset, int length) {
        Log.i("ThreeEMobile", "got " + length + " bytes of pcm 录音中......offset:" + offset + "------len：" + length);
        try {
            if (audioFileOut == null) {
                audioFileOut = new FileOutputStream(new File(files, audioName));
            }
            audioFileOut.write(audio, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot 0 sets the left gif from gifPath, and slot 1 always loads "Student.Gif" on the right.
     * The show flag is passed through to CommUtill: callers use "1" while audio plays or records
     * and "0" otherwise.
     */
    public void showGif(int position, String gifPath, String show) {
        switch (position) {
            case 0:
                try {
                    gif_left.setImageDrawable(CommUtill.getGif(this, gifPath, show));

                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    gif_essay_right.setImageDrawable(CommUtill.getRightGif(this, "Student.Gif", show));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each value goes through CommUtill.round before display.
     */
    public void showPoint(String allpoint, String accuracy, String fluency, String integrity) {
        tv_total_score.setText(CommUtill.round(allpoint));
        tv_score_one.setText(CommUtill.round(accuracy));
        tv_score_two.setText(CommUtill.round(fluency));
        tv_score_three.setText(CommUtill.round(integrity));
    }

    /**
     * Leaving the screen stops everything. The wake lock is released, the dialog closed and audio
     * stopped. The passage is reset to paragraph 0 with nothing highlighted, isStarting is cleared
     * so late results are dropped, the timer is cancelled and the engine stopped. On "zhing" an
     * active recording ends through closeTest.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        stopPlayer();
        if (partwho != null) {
            if (!partwho.isEmpty()) {
                if (partwho.get(0).getSentences() != null) {
                    if (!partwho.get(0).getSentences().isEmpty()) {
                        showGif(0, partwho.get(0).getSentences().get(0).getUsedGif(), "0");
                    }
                }
            }
        }
        showGif(1, "", "0");
        iv_recording.setVisibility(View.GONE);
        mPart = 0;
        mPosition = -1;
        RefreshEssay();
        isStarting = false;
        if (timer != null) {
            timer.cancel();
        }
        if (oralEval != null) {
            oralEval.stop();
            oralEval = null;
        }
        if ("zhing".equals(tObj.getLanguage())) {
            if (btRecorder.isRecording()) {
                closeTest();
            }
        }
    }

    /**
     * Stops and releases both players and sets both to null, so the next use creates new ones; it
     * can be called when neither exists.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (playbackPlayer != null) {
            playbackPlayer.stop();
            playbackPlayer.reset();
            playbackPlayer.release();
        }
        playbackPlayer = null;
    }

    /**
     * Starts a fresh run on every return: sentence results, audio paths, total and content summary
     * are cleared, results are accepted again and the wake lock is held.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resultSentence.clear();
        wavPath.clear();
        overall = 0;
        content = "";
        isStarting = true;
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    /**
     * The menu popup is built once and reused. The first item opens SingleSentenceAtivity and the
     * third CosplayGridActivity, each closing this screen, and the second just dismisses it. The
     * transparent background with outside touch lets a tap outside close the popup.
     */
    private void showWindow() {
        if (menu_right == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.item_view_learn, null);
            TextView tv_one = (TextView) v.findViewById(R.id.tv_one);
            TextView tv_two = (TextView) v.findViewById(R.id.tv_two);
            TextView tv_three = (TextView) v.findViewById(R.id.tv_three);
            tv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //句子跟练
                    startActivity(SingleSentenceAtivity.class, tObj);
                    finish();
                    menu_right.dismiss();
                }
            });
            tv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu_right.dismiss();
                }
            });
            tv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(CosplayGridActivity.class, tObj);
                    finish();
                    menu_right.dismiss();
                }
            });
            menu_right = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        }
        menu_right.setOutsideTouchable(true);
        menu_right.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menu_right.showAsDropDown(rl_right, 0, 10);

    }

    @Override
    protected void onDestroy() {
        // The whole recording directory is handed to CommUtill.delete when it exists, before the
        // activity is destroyed.
        File yunzhishengFile = new File(ProjectConfig.DIR_YUNZHISHENG);
        if (yunzhishengFile.exists()) {
            CommUtill.delete(yunzhishengFile);
        }
        super.onDestroy();
    }

    /**
     * Upload timing: uploadSecond is taken before the request, and systemSecond at each progress
     * callback, which ends up at the last one.
     */
    private long systemSecond = 0;
    private long uploadSecond = 0;

    /**
     * Uploads the "zhing" recording for scoring on a background thread. The multipart POST carries
     * the mode, the reference text as JSON and the audio file, plus a new random session-id header
     * per request. Only a 200 response is used: its body goes to onStop on the UI thread as if the
     * engine had finished. The connection manager is shut down after every attempt.
     */
    private void chineseAnalysis(){
        new Thread() {
            @Override
            public void run() {
                super.run();
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpost = new HttpPost("http://demo.edu.hivoice.cn:14986/eval/mp3");

                MultipartEntity customMultiPartEntity = new MultipartEntity();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Version", "1");
                    jsonObject.put("DisplayText", refText);
                    jsonObject.put("Language", "cn");
                    customMultiPartEntity.addPart("mode", new StringBody(serviceType, Charset.forName("UTF-8")));
                    Log.e("TAG", jsonObject.toString());
                    customMultiPartEntity.addPart("text", new StringBody(jsonObject.toString(), Charset.forName("UTF-8")));

                    String file_str = ProjectConfig.DIR_YUNZHISHENG + File.separator + audioName;
                    ContentBody fileBody = new FileBody(new File(file_str));
                    Log.e("TAG", "record length:" + new File(file_str).length());
                    customMultiPartEntity.addPart("voice", fileBody);
                    uploadSecond = System.currentTimeMillis();
                    // Each progress callback stamps systemSecond on the UI thread, so the later
                    // toast can split the time into upload and scoring, in whole seconds.
                    ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(customMultiPartEntity, new ProgressOutHttpEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    systemSecond = System.currentTimeMillis();
                                }
                            });

                            Log.e("TAG", "" + num);
                        }
                    });

                    httpost.setEntity(progressHttpEntity);
                    String uuid_str = UUID.randomUUID().toString();
                    httpost.setHeader("session-id", uuid_str);
                    httpost.setHeader("appkey", "YOUR_APP_KEY");
                    httpost.setHeader("device-id", "userid");
                    httpost.setHeader("score-coefficient", "1.9");
                    httpost.setHeader("X-EngineType", "oral.zh_CH");
                    HttpResponse response = httpclient.execute(httpost);
                    if (response != null && response.getStatusLine().getStatusCode() == 200) {
                        final String text = EntityUtils.toString(response.getEntity(), "UTF-8");
                        Log.e("response", text);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("上传用时:"+(systemSecond-uploadSecond)/1000+"秒\n打分用时:"+(System.currentTimeMillis()-systemSecond)/1000+"秒");

                                onStop(null, text, false, "chinese_practice", null);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpclient.getConnectionManager().shutdown();

            }
        }.start();
    }
    /**
     * Same scoring upload as chineseAnalysis but without the score-coefficient header or timing.
     */
    private void chineseAnalysis1() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpost = new HttpPost("http://demo.edu.hivoice.cn:14986/eval/mp3");

                MultipartEntity customMultiPartEntity = new MultipartEntity();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Version", "1");
                    jsonObject.put("DisplayText", refText);
                    jsonObject.put("Language", "cn");
                    customMultiPartEntity.addPart("mode", new StringBody(serviceType, Charset.forName("UTF-8")));
                    customMultiPartEntity.addPart("text", new StringBody(jsonObject.toString(), Charset.forName("UTF-8")));

                    String file_str = ProjectConfig.DIR_YUNZHISHENG + "/" + audioName;
                    ContentBody fileBody = new FileBody(new File(file_str));
                    Log.e("TAG", jsonObject.toString());
                    Log.e("TAG", "record length:" + new File(file_str).length());
                    customMultiPartEntity.addPart("voice", fileBody);
                    ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(customMultiPartEntity, new ProgressOutHttpEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            Log.e("TAG", "" + num);
                        }
                    });

                    httpost.setEntity(progressHttpEntity);
                    String uuid_str = UUID.randomUUID().toString();
                    httpost.setHeader("session-id", uuid_str);
                    httpost.setHeader("appkey", "YOUR_APP_KEY");
                    httpost.setHeader("device-id", "userid");
                    httpost.setHeader("X-EngineType", "oral.zh_CH");
                    HttpResponse response = httpclient.execute(httpost);
                    if (response != null && response.getStatusLine().getStatusCode() == 200) {
                        final String text = EntityUtils.toString(response.getEntity(), "UTF-8");
                        Log.e("response", text);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onStop(null, text, false, "chinese_practice", null);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpclient.getConnectionManager().shutdown();

            }
        }.start();
    }
    /**
     * After the default back handling, an active recording is stopped when the language is "zh".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ("zh".equals(tObj.getLanguage())) {
            if (btRecorder.isRecording()) {
                btRecorder.stopRecord();
            }
        }
    }
}
