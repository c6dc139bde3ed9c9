/*
 * Runs a read-aloud test on one passage: it plays the reference audio, records the learner through
 * an oral evaluation SDK, shows the scores and forwards them to EssayResultActivity. getIntentData
 * loads the StudyObj whose content becomes refText. startTest opens an SDK session from getCfg and
 * starts a countdown that calls closeTest when it runs out. While recording, onAudioData streams
 * the audio into the file named by audioName. onStop parses the JSON result into averaged scores
 * and builds a TransferObj. The field _oe marks a running session and is checked by startTest, the
 * listen button and the playback button.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.model.CourseSentencesObj;
import com.zenvidex.univthreemobile.model.EssayObj;
import com.zenvidex.univthreemobile.model.EssayResultObj;
import com.zenvidex.univthreemobile.model.SentenceDetailsObj;
import com.zenvidex.univthreemobile.model.SentenceLinesObj;
import com.zenvidex.univthreemobile.model.SingleSentenceObj;
import com.zenvidex.univthreemobile.model.StudyObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.utils.CommUtill;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * The activity is its own SDK callback, so session events arrive in onStart, onAudioData,
 * onVolume, onError and onStop on this instance; onError and onStop switch to the UI thread with
 * runOnUiThread before touching views or fields.
 */
public class RecommendedDetailsActivity extends BaseProjectActivity implements View.OnClickListener, IOralEvalSDK.ICallback {

    private TextView tv_title, tv_passpage, tv_total_score, tv_score_one, tv_score_two, tv_score_three, tv_listening_test, tv_playback, tv_start_test, tv_end_test;
    private GifImageView gif_left, gif_essay_right;
    /**
     * Supplies the passage text, the reference audio URL and the material id that is forwarded
     * with the results.
     */
    private StudyObj tObj;
    private MediaPlayer playbackPlayer;
    /**
     * Holds the JSON that getContent builds for the latest attempt; onStop wraps it in a parts
     * array before forwarding, and onResume resets it to empty.
     */
    private String content = "";
    /**
     * startTest inserts each attempt's audio path at index 0, so the newest recording comes first;
     * onResume clears it.
     */
    private ArrayList<String> wavPath = new ArrayList<String>();
    /**
     * The passage as sent to the SDK; startTimer also splits it into words to size the countdown.
     */
    private String refText = "";
    private File files;
    /**
     * Non-null only while a session runs; closeTest, onPause, onError and onStop set it back to
     * null.
     */
    IOralEvalSDK _oe;
    private CountDownTimer timer;
    /**
     * Scoring dialog opened by closeTest and dismissed by onError or onStop.
     */
    ProgressDialog _pd;
    OutputStream _record;
    private TextView tv_sentence_num;
    private ImageView iv_recording;
    private ArrayList<CourseSentencesObj> list;
    private SingleSentenceObj resultsObj;
    private ArrayList<SentenceLinesObj> resultSentence;
    /**
     * Adds up the overall score of every attempt until onResume sets it back to 0.
     */
    private int overall = 0;
    private boolean ispause = false; //判定是否点了暂停
    static final JsonParser PARSER = new JsonParser();
    private RelativeLayout rl_left;
    private ArrayList<SentenceLinesObj> sentenceLinesObj = null;
    /**
     * Empty until the first test, so the playback button uses emptiness to tell that nothing has
     * been recorded yet.
     */
    private String audioName = "";
    /**
     * Shared serializer that getContent uses to turn the per-attempt result into JSON.
     */
    static final Gson GSON = new Gson();

    public RecommendedDetailsActivity() {
        super(R.layout.act_recommended);
    }

    @Override
    public void getIntentData() {
        // The extra under "data" must be a StudyObj; showView reads its content, so a missing
        // extra fails there.
        tObj = (StudyObj) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sentence_num = (TextView) findViewById(R.id.tv_sentence_num);
        resultSentence = new ArrayList<SentenceLinesObj>();
        tv_listening_test = (TextView) findViewById(R.id.tv_listening_test);
        tv_listening_test.setOnClickListener(this);
        tv_playback = (TextView) findViewById(R.id.tv_playback);
        tv_playback.setOnClickListener(this);
        tv_start_test = (TextView) findViewById(R.id.tv_start_test);
        tv_start_test.setOnClickListener(this);
        tv_end_test = (TextView) findViewById(R.id.tv_end_test);
        tv_end_test.setOnClickListener(this);
        tv_passpage = (TextView) findViewById(R.id.tv_passpage);
        tv_total_score = (TextView) findViewById(R.id.tv_total_score);
        tv_score_one = (TextView) findViewById(R.id.tv_score_one);
        tv_score_two = (TextView) findViewById(R.id.tv_score_two);
        tv_score_three = (TextView) findViewById(R.id.tv_score_three);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        gif_left = (GifImageView) findViewById(R.id.gif_left);
        gif_essay_right = (GifImageView) findViewById(R.id.gif_essay_right);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
    }


    @Override
    public void initViews() {
        tv_title.setText("短文朗读");
        // Recordings are written into this directory, and onDestroy deletes it again.
        files = new File(ProjectConfig.DIR_YUNZHISHENG);
        if (!files.exists()) files.mkdirs();
        showView();
        // The passage is treated as a single paragraph, so the counter always reads 1/1.
        tv_sentence_num.setText(1 + "/" + (1) + " 段落");
    }

    /**
     * Puts both animations and the recording indicator in their idle state, stops any playback,
     * then derives refText from the passage.
     */
    private void  showView(){
        showGif(1,"0");
        iv_recording.setVisibility(View.GONE);
        stopPlayer();
        // Removes the literal two-character sequences backslash-r and backslash-n, not real line
        // breaks; for example "Hello\nWorld" written with a backslash becomes "HelloWorld".
        refText = tObj.getContent().replace("\\r","").replace("\\n","");
        tv_passpage.setText(refText);
        // The screen shows the text before CommUtill.replaces; only the copy sent to the SDK goes
        // through it.
        refText = CommUtill.replaces(refText);
    }

    public void startTest() {
        // Returns at once when a session is already open, so a second tap on start cannot open
        // another one.
        if (_oe != null)
            return;
        stopPlayer();
        showGif(0, "0");
        if (TextUtils.isEmpty(refText)) {
            Toast.makeText(this, "测试文本为空", Toast.LENGTH_LONG).show();
        } else {
            // getCfg also shows the active right animation and the recording indicator before the
            // session starts.
            OralEvalSDKFactory.StartConfig cfg = getCfg(refText);
            if (cfg != null) {
                _oe = OralEvalSDKFactory.start(this, cfg, this);
                // The countdown starts together with the session, and its onFinish closes the
                // session if the learner does not end it first.
                startTimer(refText);
                try {
                    // Reads getAppKey by reflection and shows its last six characters as the
                    // title; any failure, including a key shorter than six characters, is only
                    // logged.
                    Method m = _oe.getClass().getMethod("getAppKey");
                    String appKey = (String) m.invoke(_oe);
                    appKey = appKey.substring(appKey.length() - 6, appKey.length());
                    setTitle(appKey);
                } catch (Exception e) {
                    Log.e("test", "getting appkey", e);
                }
                // Each attempt gets a fresh name from the current time in milliseconds, and the
                // .mp3 ending matches setMp3Audio(true) in getCfg.
                audioName = System.currentTimeMillis() + ".mp3";
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    // The empty file made here is opened again by onAudioData, whose
                    // FileOutputStream writes over it from the start.
                    File audioFile = new File(files, audioName);
                    if (!audioFile.exists()) {
                        try {
                            audioFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    wavPath.add(0, ProjectConfig.DIR_YUNZHISHENG + audioName);
                } else {
                    // Without mounted storage the session still runs, but no path is added to
                    // wavPath.
                    Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_listening_test:
                // The reference audio cannot be played while a recording session is open.
                if (_oe != null) {
                    showToast("请先暂停,再点重听!");
                } else {
                    // The listen button toggles: when a reference player exists it is stopped and
                    // released, otherwise a new one starts.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        showGif(0, "0");
                    } else {
                        if (!TextUtils.isEmpty(tObj.getOrigivoice())) {
                            playUserMusic(tObj.getOrigivoice());
                            showGif(0, "1");
                        } else {
                            showToast("没有音频文件");
                        }
                        // Earlier line results are dropped only on the branch that starts
                        // reference playback.
                        resultSentence.clear();
                    }
                }
                break;
            case R.id.tv_playback:
                if (!audioName.isEmpty()) {
                    // The countdown is cancelled only when no session is running; with a session
                    // open the tap does nothing further.
                    if (timer != null && _oe == null) {
                        timer.cancel();
                    }
                    if (_oe != null) {
                        return;
                    } else {
                        if (mediaPlayer != null || playbackPlayer != null) {
                            stopPlayer();
                        }
                        // stopPlayer puts both animations into the idle state, so the right one is
                        // switched to active again here.
                        showGif(1, "1");
                        playblack();
                    }

                } else {
                    showToast("请先测试");
                }
                break;
            case R.id.tv_start_test:
                showGif(0, "0");
                // A new test starts with no earlier line results, so onStop averages only the
                // lines of this attempt.
                resultSentence.clear();
                stopPlayer();
                startTest();
                break;
            case R.id.tv_end_test:
                if (timer != null) {
                    // Cancelling first stops onFinish from calling closeTest a second time for the
                    // same session.
                    timer.cancel();
                }
                closeTest();
                break;
        }

    }

    //回播
    public void playblack() {
        // Plays the latest recording from audioName. MediaPlayer.create returns an already
        // prepared player or null; a null result makes the listener calls throw, and the catch
        // only logs it.
        try {
            playbackPlayer = MediaPlayer.create(RecommendedDetailsActivity.this, Uri.fromFile(new File(files, audioName)));
            playbackPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                }
            });
            playbackPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing the player on completion also returns both animations to idle.
                    stopPlayer();
                }
            });
            playbackPlayer.start();
        } catch (Exception e) {
            Log.e("test", "playing failed.", e);
        }

    }

    /**
     * The countdown lasts 5 seconds plus 0.6 seconds per space-separated piece; a 20-word passage
     * gives (5 + 20 × 0.6) × 1000 = 17000 ms. Each call replaces the timer field, and onTick does
     * nothing.
     */
    public void startTimer(String mText) {
        // Splitting on single spaces counts an empty piece for each extra space, which lengthens
        // the countdown.
        String[] pieces = mText.split(" ");
        timer = new CountDownTimer((long) ((5 + pieces.length * 0.6) * 1000), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                closeTest();
            }
        };
        timer.start();

    }

    //播放原音
    public void playUserMusic(String fileUrl) {
        if (playbackPlayer != null) {
            stopPlayer();
        }
        playMusic(fileUrl);
        // playMusic has to leave mediaPlayer non-null, because the completion listener is attached
        // to it straight afterwards; completion only resets the left animation.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showGif(0, "0");
            }
        });
    }

    /**
     * Ends a session: the SDK is stopped and _oe cleared, then a dialog stays up until onStop or
     * onError dismisses it.
     */
    public void closeTest() {
        if (_oe != null) {
            _oe.stop();
            _oe = null;
            _pd = new ProgressDialog(this);
            _pd.setMessage("正在打分,请稍后");
            _pd.setCanceledOnTouchOutside(false);
            _pd.show();
        } else {
            // After an SDK error no "not started" toast appears, so a countdown or end tap that
            // follows the error stays silent.
            if (!isError)
                showToast("还未开始测试");
        }
        // The error flag is cleared on every call, so it silences only the first closeTest after
        // an error.
        isError = false;
        showGif(1, "0");
        iv_recording.setVisibility(View.GONE);
    }

    /**
     * Builds the session config for the passage and, as a side effect, switches the UI into
     * recording mode.
     */
    private OralEvalSDKFactory.StartConfig getCfg(String txt) {
        OralEvalSDKFactory.StartConfig cfg = new OralEvalSDKFactory.StartConfig(txt);

        Log.d("test", "正在使用mic正常录音评测");
        showGif(1, "1");
        iv_recording.setVisibility(View.VISIBLE);
        cfg.setVadEnable(false);
        cfg.setVadAfterMs(5000);
        cfg.setVadBeforeMs(5000);
        cfg.setBufferLog(true);
        // Asks for MP3 audio, which matches the .mp3 file names that startTest creates.
        cfg.setMp3Audio(true);
        cfg.setScoreAdjuest(1.f);
        cfg.setServiceType(serviceType);
        return cfg;
    }

    private String serviceType = "C";

    /**
     * Opened on the first audio chunk of a session and closed in onStop or onError, so each
     * session writes its own file.
     */
    private FileOutputStream audioFileOut;

    @Override
    public void onStart(IOralEvalSDK iOralEvalSDK, int id) {
    }

    @Override
    public void onError(final IOralEvalSDK iOralEvalSDK, final SDKError error,
                        final IOralEvalSDK.OfflineSDKError offlineError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tells the next closeTest call to skip its "not started" toast.
                isError = true;
                if ("Network".equals(error.category.name())) {
                    showToast("网络出现异常，请检查网络连接");
                } else {
                    showToast("录音失败，错误码：" + error.errno);
                }
                _oe = null;
                if (_pd != null) {
                    _pd.dismiss();
                    _pd = null;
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

    public boolean isError = false;

    @Override
    public void onStop(final IOralEvalSDK iOralEvalSDK, final String result, boolean offline, final String sessionId, IOralEvalSDK.EndReason endReason) {
        // The recording is closed whichever screen is in front, so the next session opens its own
        // file.
        if (audioFileOut != null) {
            try {
                audioFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioFileOut = null;
        }
        // Results are handled only when the app's activity manager reports this screen as the
        // current activity; otherwise the method returns before the UI block, leaving the dialog
        // and result fields as they are.
        Activity acticity = ApplicationEx.getInstance().getActivityManager().currentActivity();
        if (acticity == null) {
            return;
        }

        if (acticity.getClass().equals(RecommendedDetailsActivity.class)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A result without lines, or a paused test, leaves this block early; the state
                    // below is reset and the scoring dialog dismissed all the same.
                    show:
                    if (!result.isEmpty()) {
                        try {
                            Gson gson = new Gson();
                            JsonReader reader = new JsonReader(new StringReader(result));
                            // Lenient parsing lets Gson read result text that is not strictly
                            // valid JSON.
                            reader.setLenient(true);
                            resultsObj = gson.fromJson(reader, SingleSentenceObj.class);

                            int pron = 0;
                            int fluency = 0;
                            int integrity = 0;
                            if (resultsObj != null) {
                                sentenceLinesObj = resultsObj.getLines();
                                // New lines are inserted in front of any already held, keeping the
                                // newest attempt first.
                                resultSentence.addAll(0, sentenceLinesObj);
                                if (resultSentence.isEmpty()) {

                                    break show;
                                }

                                // The overall value sums across attempts, so attempts scoring 80
                                // and then 70 show 150 until onResume resets it.
                                overall = overall + StrParseUtil.parseInt(resultsObj.getScore());
                                for (int i = 0; i < resultSentence.size(); i++) {

                                    // The line scores are summed, then divided by the line count,
                                    // so only the average is truncated. Two lines scoring 85 and 90
                                    // give 175 / 2 = 87. Scores from earlier attempts in
                                    // resultSentence are included until it is cleared.
                                    pron = pron + StrParseUtil.parseInt(resultSentence.get(i).getPronunciation());
                                    fluency = fluency + StrParseUtil.parseInt(resultSentence.get(i).getFluency());
                                    integrity = integrity + StrParseUtil.parseInt(resultSentence.get(i).getIntegrity());

                                }
                                // The emptiness check above keeps these divisions from dividing by
                                // zero.
                                pron = pron / resultSentence.size();
                                fluency = fluency / resultSentence.size();
                                integrity = integrity / resultSentence.size();
                                content = getContent(sentenceLinesObj);
                            }
                            // Scores are shown even when the result parsed to null, with zero
                            // sub-scores and the running overall.
                            showPoint(overall + "", pron + "", fluency + "",
                                    integrity + "");

                            if (ispause) {
                                ispause = false;
                                break show;
                            }
                            TransferObj tfObj = new TransferObj();
                            tfObj.setResult(resultSentence);
                            tfObj.setWavPath(wavPath);
                            tfObj.setObjectid(tObj.getMaterialid());
                            // The single-attempt JSON becomes {"parts":[...]} before it is handed
                            // on.
                            content = "{\"parts\":[" + content + "]}";
                            tfObj.setOverall(overall);
                            tfObj.setContent(content);
                            tfObj.setPointcasetype("5");
                            tfObj.setIszichuanSentence("1");
                            startActivity(EssayResultActivity.class, tfObj);
                        } catch (Exception e) {

                        }
                    }

                    // Cleanup runs for every result, empty or not: the session is cleared, start
                    // is re-enabled and the dialog closed.
                    _oe = null;
                    tv_start_test.setEnabled(true);
                    File audioFile = new File(files, audioName);
                    // A recording under 2000 bytes triggers the "too short" toast even when scores
                    // were shown.
                    if (audioFile.exists() && audioFile.length() < 2000) {
                        showToast("说话时间过短");
                    }
                    if (_pd != null) {
                        _pd.dismiss();
                        _pd = null;
                    }
                }
            });
        }
    }

    public String getContent(ArrayList<SentenceLinesObj> sentenceLinesObj) {
        EssayObj eResult = new EssayObj();
        // Builds the per-attempt JSON from resultsObj, so resultsObj must already hold the parsed
        // result. Averages use the same division of the sum as onStop.
        eResult.setVersion(resultsObj.getVersion());
        // Each line becomes a SentenceDetailsObj with its sample text, an integer score and float
        // start and end times, so a begin value of "1.25" becomes 1.25f.
        EssayResultObj esResult = new EssayResultObj();
        esResult.setOverall(resultsObj.getScore());
        int sPron = 0;
        int sFluency = 0;
        int sIntegrity = 0;
        for (int i = 0; i < sentenceLinesObj.size(); i++) {
            sPron = StrParseUtil.parseInt(sentenceLinesObj.get(i).getPronunciation()) + sPron;
            sFluency = StrParseUtil.parseInt(sentenceLinesObj.get(i).getFluency()) + sFluency;
            sIntegrity = StrParseUtil.parseInt(sentenceLinesObj.get(i).getIntegrity()) + sIntegrity;
        }
        // An attempt without lines keeps 0.
        if (!sentenceLinesObj.isEmpty()) {
            sPron = sPron / sentenceLinesObj.size();
            sFluency = sFluency / sentenceLinesObj.size();
            sIntegrity = sIntegrity / sentenceLinesObj.size();
        }
        esResult.setIntegrity(sIntegrity + "");
        esResult.setPron(sPron + "");
        esResult.setFluency(sFluency + "");
        ArrayList<SentenceDetailsObj> mSentenceList = new ArrayList<SentenceDetailsObj>();
        for (int i = 0; i < sentenceLinesObj.size(); i++) {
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

        return GSON.toJson(eResult);
    }

    @Override
    public void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int offset, int len) {
        // Each chunk is appended to the current recording file; a failed write is only logged, and
        // later chunks keep writing to the same stream.
        Log.i("ThreeEMobile", "got " + len + " bytes of pcm " + "录音中......" + "offset:" + offset + "------len：" + len);
        try {
            // The file is opened on the first chunk of a session, using the audioName that
            // startTest has just set.
            if (audioFileOut == null) audioFileOut = new FileOutputStream(new File(files, audioName));
            audioFileOut.write(bytes, offset, len);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVolume(IOralEvalSDK iOralEvalSDK, int volume) {

    }

    /**
     * Position 0 drives the left animation and 1 the right one, and any other position does
     * nothing. The type is passed through to CommUtill, and the callers use "1" while audio plays
     * or records and "0" when idle.
     */
    public void showGif(int position, String type) {
        switch (position) {
            case 0: {
                try {
                    gif_left.setImageDrawable(CommUtill.getGif(this, "Monkey.Gif", type));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }

            case 1: {
                try {
                    gif_essay_right.setImageDrawable(CommUtill.getRightGif(this, "Student.Gif", type));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }

        }
    }

    /**
     * Each score string is formatted by CommUtill.round before it is shown.
     */
    public void showPoint(String overall, String accuracy, String fluency,
                          String integrity) {
        tv_total_score.setText(CommUtill.round(overall));
        tv_score_one.setText(CommUtill.round(accuracy));
        tv_score_two.setText(CommUtill.round(fluency));
        tv_score_three.setText(CommUtill.round(integrity));
    }


    @Override
    protected void onPause() {
        super.onPause();
        stopPlayer();
        if (timer != null) {
            timer.cancel();
        }
        if (_oe != null) {
            _oe.stop();
            _oe = null;
        }
    }

    /**
     * Resets both animations, releases whichever players exist and always ends with both fields
     * null, so it is safe to call when nothing is playing.
     */
    public void stopPlayer() {
        showGif(0, "0");
        showGif(1, "0");
        if (mediaPlayer != null) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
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

    @Override
    protected void onResume() {
        super.onResume();
        iv_recording.setVisibility(View.GONE);
        showGif(1, "0");
        resultSentence.clear();
        wavPath.clear();
        overall = 0;
        content = "";
    }

    @Override
    protected void onDestroy() {

        File yunzhishengFile = new File(ProjectConfig.DIR_YUNZHISHENG);
        if (yunzhishengFile.exists()) {
            CommUtill.delete(yunzhishengFile);
        }
        super.onDestroy();
    }

}
