/*
 * Runs single-sentence pronunciation practice: the sentences of every course part in the intent
 * are flattened into one list, a tapped sentence plays its reference mp3, and the learner's
 * recording is scored and shown as a total plus three sub-scores with a per-word dialog. For
 * language "zhing" a MediaRecorderButton records an mp3 that chineseAnalysis uploads over HTTP.
 * For other languages an oral-evaluation SDK session is started, and its callbacks stream audio to
 * a file and deliver the result. Both paths end in onStop, which parses the JSON result, sends the
 * scores on through InterfaceTask, displays them and plays a feedback clip. Shared state ties the
 * steps together: _oe is non-null while an SDK session runs and blocks replays, mPosition holds
 * the selected row (-1 for none), audioName and files locate the latest recording, and a
 * CountDownTimer sized from the text length ends a test automatically.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.SingleSentenceAdapter;
import com.zenvidex.univthreemobile.model.CoursePartsObj;
import com.zenvidex.univthreemobile.model.CourseSentencesObj;
import com.zenvidex.univthreemobile.model.EssayResultObj;
import com.zenvidex.univthreemobile.model.ScoreSentenceObj;
import com.zenvidex.univthreemobile.model.SentenceDetailsObj;
import com.zenvidex.univthreemobile.model.SentenceFluencyObj;
import com.zenvidex.univthreemobile.model.SentenceLinesObj;
import com.zenvidex.univthreemobile.model.SentenceResultObj;
import com.zenvidex.univthreemobile.model.SentenceWordsObj;
import com.zenvidex.univthreemobile.model.SingleSentenceObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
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
import java.util.HashMap;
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
 * Acts as its own click listener and as the SDK callback, so OralEvalSDKFactory.start receives
 * this activity and its onStart, onError, onStop, onVolume and onAudioData methods receive the
 * session events.
 */
public class SingleSentenceAtivity extends BaseProtocolActivity implements
        View.OnClickListener, IOralEvalSDK.ICallback {
    static final JsonParser PARSER = new JsonParser();
    /**
     * Shared serializer used in onStop to turn the rebuilt ScoreSentenceObj into the "content"
     * field of the score upload.
     */
    static final Gson GSON = new Gson();
    /**
     * Current SDK session. It is set in startTest and cleared by closeTest, onPause, onError and
     * onStop, and a non-null value makes item taps, replay and playback refuse to start audio.
     */
    IOralEvalSDK _oe;
    /**
     * Scoring progress dialog, created in closeTest and dismissed either in onError or at the end
     * of onStop's UI work.
     */
    ProgressDialog _pd;
    /**
     * Intent payload. Its language picks the flow ("zh", "zhing" or any other value), and its
     * filename plus partPath form the base folder of the reference audio.
     */
    private TransferObj tObj;
    private TextView tv_playback, tv_start_test, tv_end_test, tv_total_score,
            tv_score_one, tv_score_two, tv_score_three, tv_sentence_num,
            tv_listening_test, tv_title;
    private ListView lv_sentence;
    /**
     * Plays the reference audio for a sentence. playbackPlayer plays the learner's own recording,
     * and stopPlayer releases both of them.
     */
    private MediaPlayer mediaPlayer = null;
    private MediaPlayer playbackPlayer = null;
    /**
     * Directory that holds the recording named by audioName. It is created in initViews and read
     * by playback, upload and the length check.
     */
    private File files;
    /**
     * Ends a test automatically. startTimer sizes it from the text, and it is cancelled by the end
     * button and by onPause.
     */
    private CountDownTimer timer;
    private LinearLayout ll_total_score, chinese_layout;
    private PowerManager.WakeLock wakeLock;
    private ImageView iv_recording;
    private RelativeLayout rl_left, rl_right;
    private GifImageView gif_left, gif_right;
    private SingleSentenceObj resultObj;
    private SingleSentenceAdapter adapter;
    private ArrayList<CourseSentencesObj> list;
    private ArrayList<CoursePartsObj> partwho;
    /**
     * Cleared at the start of every test.
     */
    private ArrayList<EssayResultObj> resultSentence;
    private PopupWindow menu_right;
    private RecordImpl recordI;
    /**
     * Output stream for the SDK's or recorder's audio. Either data callback opens it lazily, and
     * onStop or onError closes it and sets it to null, so the next session reopens the file and
     * truncates the old recording.
     */
    private FileOutputStream audioFileOut;
    OutputStream _record;
    /**
     * audioName stays empty until the first startTest. The playback button relies on that to tell
     * whether any test has run.
     */
    private String path, audioName = "";
    /**
     * Service mode, passed to the SDK config and sent as the "mode" multipart field in both HTTP
     * uploads.
     */
    private String serviceType = "A";
    /**
     * False between onPause and onResume. While it is false, onStop leaves the evaluation result
     * unprocessed.
     */
    private boolean isStarting = true;
    /**
     * Index of the selected row in list, or -1 when nothing is selected. startTest and replay need
     * a selection, and onStop reads the sentence id from it.
     */
    private int mPosition = -1;
    /**
     * Reference text of the selected sentence. It is sent for scoring and sets the timer length.
     */
    private String refText = "";
    /**
     * First line of the last parsed result. showDialogView builds its per-word rows from it.
     */
    private SentenceLinesObj sentenceLinesObj = null;
    /**
     * Full app key read by reflection in startTest. Only its last six characters are shown, as the
     * title.
     */
    private String key = "";
    private MediaRecorderButton btRecorder;
    /**
     * Set by onError so that the next closeTest, typically fired by the timer, skips the "not
     * started" toast once before the flag is reset.
     */
    public boolean isError = false;

    /**
     * Hands the practice layout resource to BaseProtocolActivity.
     */
    public SingleSentenceAtivity() {
        super(R.layout.act_single_sentence);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getIntentData() {
        // findIds reads tObj.getLanguage(), so this must run first. A reference clip lives at path
        // + lessonPartId + "/" + replaced content + ".mp3".
        tObj = (TransferObj) getIntent().getSerializableExtra("data");
        partwho = tObj.getParts();
        path = tObj.getFilename() + tObj.getPartPath() + "/";
        // A null parts list becomes an empty one, so showView shows "0/0" instead of iterating
        // null.
        if (partwho == null) {
            partwho = new ArrayList<>();
        }
    }

    @Override
    public void findIds() {
        // A screen-bright wake lock is acquired in onResume and released in onPause, which keeps
        // the screen on while practising.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Power");
        // The recorder's error callback is a no-op. Its audio callback writes to the same file and
        // stream as the SDK's onAudioData.
        recordI = new RecordImpl(this, new OnErrorListener() {
            @Override
            public void onError(int errorCode) {
            }
        });

        recordI.setiAudioData(new RecordImpl.IAudioData() {
            @Override
            public void onAudioData(final byte[] pcm, final int offset,
                                    final int len) {
                Log.i("ThreeEMobile", "got " + len + " bytes of pcm "
                        + "录音中......" + "offset:" + offset + "------len：" + len);
                try {
                    // A FileOutputStream opened without append truncates the previous recording on
                    // the first chunk of a session. Later chunks are appended in arrival order.
                    if (audioFileOut == null) {
                        audioFileOut = new FileOutputStream(new File(files,
                                audioName));
                    }
                    audioFileOut.write(pcm, offset, len);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        resultSentence = new ArrayList<>();
        gif_right = (GifImageView) findViewById(R.id.gif_right);
        gif_left = (GifImageView) findViewById(R.id.gif_left);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        // Each language shows its own score layout, and tv_total_score is bound to the visible one
        // so showPoint writes where the user looks. Only the Chinese layout is clickable for the
        // word dialog.
        if ("zh".equals(tObj.getLanguage())) {
            chinese_layout = (LinearLayout) findViewById(R.id.chinese_layout);
            chinese_layout.setVisibility(View.VISIBLE);
            chinese_layout.setOnClickListener(this);
            findViewById(R.id.layout_english).setVisibility(View.GONE);
            tv_total_score = (TextView) findViewById(R.id.tv_total_score_chinese);
        } else {
            chinese_layout = (LinearLayout) findViewById(R.id.chinese_layout);
            chinese_layout.setVisibility(View.GONE);
            findViewById(R.id.layout_english).setVisibility(View.VISIBLE);
            tv_total_score = (TextView) findViewById(R.id.tv_total_score);
        }
        tv_score_one = (TextView) findViewById(R.id.tv_score_one);
        tv_score_two = (TextView) findViewById(R.id.tv_score_two);
        tv_score_three = (TextView) findViewById(R.id.tv_score_three);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sentence_num = (TextView) findViewById(R.id.tv_sentence_num);
        tv_playback = (TextView) findViewById(R.id.tv_playback);
        tv_playback.setOnClickListener(this);
        tv_start_test = (TextView) findViewById(R.id.tv_start_test);
        tv_start_test.setOnClickListener(this);
        tv_end_test = (TextView) findViewById(R.id.tv_end_test);
        tv_end_test.setOnClickListener(this);
        tv_listening_test = (TextView) findViewById(R.id.tv_listening_test);
        tv_listening_test.setOnClickListener(this);
        ll_total_score = (LinearLayout) findViewById(R.id.ll_total_score);
        ll_total_score.setOnClickListener(this);
        lv_sentence = (ListView) findViewById(R.id.lv_sentence);
        list = new ArrayList<>();
        adapter = new SingleSentenceAdapter(SingleSentenceAtivity.this, list, 1);
        lv_sentence.setAdapter(adapter);
        // Taps are ignored while an SDK session runs. Otherwise exactly one row is flagged "1" and
        // every other row "0", the reference clip plays, and the counter updates: tapping the
        // third of 12 rows shows "3/12".
        lv_sentence.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (_oe != null) {
                    showToast("请先暂停,再点重听!");
                } else {
                    mPosition = position;
                    for (int i = 0; i < list.size(); i++) {
                        if (i == mPosition) {
                            list.get(i).setIsSelect("1");
                        } else {
                            list.get(i).setIsSelect("0");
                        }
                    }
                    adapter.notifyDataSetChanged();
                    CourseSentencesObj sObj = list.get(position);
                    refText = sObj.getContent();
                    playUserMusic(path + sObj.getLessonPartId() + "/"
                            + CommUtill.replaceUrl(sObj.getContent()) + ".mp3");
                    tv_sentence_num.setText((mPosition + 1) + "/"
                            + list.size() + " 句子");
                    // The left figure switches to type "1" while the clip plays. playUserMusic's
                    // completion listener sets it back to type "0".
                    showGif(0, sObj.getUsedGif(), "1");
                }
            }
        });
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // The recorder button is driven only through its API here, for the "zhing" flow. startTest
        // starts it and closeTest and onBackPressed stop it.
        btRecorder = new MediaRecorderButton(this);
        btRecorder
                .setFinishListener(new MediaRecorderButton.RecorderFinishListener() {
                    @Override
                    public void onRecorderFinish(final int stateCode,
                                                 final String audioPath, final String record_time) {
                        // Only a FINISH_OK result starts the upload. All other state codes are
                        // ignored.
                        if (stateCode == MediaRecorderButton.FINISH_OK) {
                            SingleSentenceAtivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The upload starts only if this activity class is still the
                                    // app's current activity, so leaving the screen before the
                                    // recorder finishes skips scoring. The work is posted to the
                                    // UI thread because it touches views.
                                    Activity activity = ApplicationEx.getInstance().getActivityManager().currentActivity();
                                    if (activity != null && activity.getClass().equals(SingleSentenceAtivity.class)) {
                                        Log.e("TAG", "end translate mp3");
                                        chineseAnalysis();
                                        isError = false;
                                        showGif(1, "", "0");
                                    }
                                }
                            });
                        }
                    }
                });
        btRecorder
                .setRecorderStatusListener(new MediaRecorderButton.RecorderStatusListener() {
                    @Override
                    public void onStart(int stateCode) {
                    }

                    @Override
                    public void onEnd(int stateCode) {
                    }
                });
        tv_title.setText("单句练习");
        // Makes sure the recording directory exists before any file is created in it.
        files = new File(ProjectConfig.DIR_YUNZHISHENG);
        if (!files.exists()) {
            files.mkdirs();
        }
        showView();
    }

    /**
     * Rebuilds list from every part in order and clears all selection flags. For example, parts
     * with 3 and 4 sentences give 7 rows and "1/7". It also resets both figures, hides the
     * recording icon and stops any audio.
     */
    private void showView() {
        showGif(1, "", "0");
        iv_recording.setVisibility(View.GONE);
        stopPlayer();
        list.clear();
        if (partwho != null && !partwho.isEmpty()) {
            for (int j = 0; j < partwho.size(); j++) {
                list.addAll(partwho.get(j).getSentences());
            }
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIsSelect("0");
            }
        }
        adapter.notifyDataSetChanged();
        if (!list.isEmpty()) {
            tv_sentence_num.setText("1/" + list.size() + " 句子");
            showGif(0, list.get(0).getUsedGif(), "0");
        } else {
            tv_sentence_num.setText("0/0 句子");
            showGif(0, "Boy.Gif", "0");
        }
        tv_sentence_num.setVisibility(View.VISIBLE);
    }

    /**
     * A sentence must be selected first. For "zhing" the recorder path runs, guarded by
     * isRecording; for other languages the SDK path runs, guarded by _oe being null. Both stop
     * playing audio, set the figures and start the timer.
     */
    public void startTest() {
        if (mPosition == -1) {
            showToast("请选择要录音的句子");
        } else {
            // Cleared at the start of every attempt.
            resultSentence.clear();
            if ("zhing".equals(tObj.getLanguage())) {
                if (!btRecorder.isRecording()) {
                    stopPlayer();
                    showGif(0, list.get(mPosition).getUsedGif(), "0");
                    showGif(1, "", "1");
                    startTimer(refText);
                    iv_recording.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(refText)) {
                        Toast.makeText(this, "测试文本为空", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    // The file name is fixed, so each attempt replaces the last one and playback
                    // always plays the latest recording.
                    audioName = "SingnleSentence" + ".mp3";
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        File audioFile = new File(files, audioName);
                        // Deleting and recreating the file leaves an empty file before recording
                        // begins.
                        if (!audioFile.exists()) {
                            try {
                                audioFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                audioFile.delete();
                                audioFile.createNewFile();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        // 设置录音文件路径
                        btRecorder.setBastPath(audioFile.getAbsolutePath());
                        // 存放录音的pcm文件的路径
                        btRecorder.setPcmPath(ProjectConfig.DIR_AUDIO
                                + "/record.pcm");
                    } else {
                        Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
                    }
                    if ("zhing".equals(tObj.getLanguage())) {
                        btRecorder.startRecord();
                    }
                }
            } else {
                if (_oe == null) {
                    stopPlayer();
                    showGif(0, list.get(mPosition).getUsedGif(), "0");
                    showGif(1, "", "1");
                    startTimer(refText);
                    iv_recording.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(refText)) {
                        Toast.makeText(this, "测试文本为空", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    OralEvalSDKFactory.StartConfig cfg = null;
                    // For "zh" the reference text is wrapped in JSON with Version, DisplayText and
                    // Language "cn". Other languages pass the plain text.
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
                    // cfg is still null only if building the JSON threw.
                    if (cfg == null) return;
                    // Opens the session with this activity as the callback. Audio then arrives in
                    // onAudioData and the result in onStop.
                    _oe = OralEvalSDKFactory.start(this, cfg, this);
                    try {
                        // getAppKey is called by reflection on the session's concrete class. Its
                        // last six characters become the title: a 20-character key shows
                        // characters 14 to 19. A missing method or a key shorter than six
                        // characters throws, and the exception is only logged.
                        Method m = _oe.getClass().getMethod("getAppKey",
                                new Class[]{});
                        String appKey = (String) m.invoke(_oe, new Object[]{});
                        key = appKey;
                        Log.e("TAG", "getAppKey");
                        appKey = appKey.substring(appKey.length() - 6, appKey.length());
                        setTitle(appKey);
                    } catch (Exception e) {
                        Log.e("test", "getting appkey", e);
                    }
                    // Prepares the same fixed file as the recorder path. The SDK's audio callback
                    // then opens its stream lazily.
                    audioName = "SingnleSentence" + ".mp3";
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        File audioFile = new File(files, audioName);
                        if (!audioFile.exists()) {
                            try {
                                audioFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                audioFile.delete();
                                audioFile.createNewFile();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                showWindow();
                break;
            case R.id.ll_total_score:
                showDialogView();
                break;
            case R.id.chinese_layout:
                showDialogView();
                break;
            case R.id.tv_end_test:
                // The timer is cancelled before closeTest so it cannot fire closeTest a second
                // time later.
                if (timer != null) timer.cancel();
                closeTest();
                break;
            case R.id.tv_listening_test:
                if (_oe != null) {
                    showToast("请先暂停,再点重听!");
                } else {
                    if (mPosition == -1) {
                        showToast("请选择要朗读的句子");
                    } else {
                        // Replay works as a toggle. If a reference player exists it is stopped and
                        // released; otherwise the selected sentence's clip is played.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            if (mPosition != -1) {
                                showGif(0, list.get(mPosition).getUsedGif(), "0");
                            }
                        } else {
                            CourseSentencesObj sObj = list.get(mPosition);
                            playUserMusic(path + sObj.getLessonPartId() + "/"
                                    + CommUtill.replaceUrl(sObj.getContent())
                                    + ".mp3");
                            showGif(0, sObj.getUsedGif(), "1");
                        }
                    }
                }
                break;
            case R.id.tv_playback:
                // Playback needs a prior test, because audioName is non-empty only after
                // startTest. It is refused while a session runs, and any playing audio is stopped
                // first.
                if (!audioName.isEmpty()) {
                    if (_oe != null) {
                        return;
                    }
                    if (mediaPlayer != null || playbackPlayer != null) {
                        // Resets the left figure to the first sentence's gif, not the selected
                        // one.
                        showGif(0, list.get(0).getUsedGif(), "0");
                        stopPlayer();
                    }
                    playblack();
                } else {
                    showToast("请先测试");
                }
                break;
            case R.id.tv_start_test:
                startTest();
                break;
            default:
                break;
        }
    }

    /**
     * MediaPlayer.create prepares synchronously and returns null when the file cannot be opened.
     * The resulting exception is caught and logged, so a missing or empty recording plays nothing.
     */
    public void playblack() {
        try {
            playbackPlayer = MediaPlayer.create(this,
                    Uri.fromFile(new File(files, audioName)));
            playbackPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                }
            });
            playbackPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Releases the player once the recording has finished.
                    stopPlayer();
                }
            });
            playbackPlayer.start();
        } catch (Exception e) {
            Log.e("test", "playing failed.", e);
        }
    }

    /**
     * Duration is (5 + pieces × 0.6) seconds. English splits on spaces: "How are you today" gives
     * 4 pieces and 7.4 s. For "zh" the text is padded with non-breaking spaces and split on each
     * CJK character, so N characters give N+1 pieces; "你好" gives 3 pieces and 6.8 s.
     */
    public void startTimer(String mText) {
        String[] pieces = mText.split(" ");
        if ("zh".equals(tObj.getLanguage())) {
            String regex = "[\u4e00-\u9fff]";
            // The padding keeps the trailing piece non-empty, so String.split does not drop it and
            // the count stays N+1.
            pieces = ("\u00A0" + mText + "\u00A0").split(regex);
        }
        this.timer = new CountDownTimer((long) ((5 + pieces.length * 0.6) * 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Log.e("TAG", "onFinish");
                // Expiry ends the test exactly as the end button does.
                closeTest();
            }
        };
        timer.start();
    }

    /**
     * For "zhing", the recorder is stopped and the scoring dialog shown, and the upload starts
     * from the finish listener. Otherwise the SDK session is stopped and _oe cleared at once, and
     * the dialog stays up until onStop or onError.
     */
    public void closeTest() {
        Log.e("TAG", "closeTest");
        if ("zhing".equals(tObj.getLanguage())) {
            if (btRecorder.isRecording()) {
                _pd = new ProgressDialog(SingleSentenceAtivity.this);
                _pd.setMessage("正在打分,请稍后");
                _pd.setCanceledOnTouchOutside(false);
                _pd.show();
                iv_recording.setVisibility(View.GONE);
                btRecorder.stopRecord();
            } else {
                showToast("还未开始测试");
            }
        } else {
            if (_oe != null) {
                _oe.stop();
                _oe = null;
                _pd = new ProgressDialog(SingleSentenceAtivity.this);
                _pd.setMessage("正在打分,请稍后");
                _pd.setCanceledOnTouchOutside(false);
                _pd.show();
            } else if (!isError) {
                showToast("还未开始测试");
            }
            isError = false;
            showGif(1, "", "0");
            iv_recording.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the SDK start config. The vad setting is off, so the session is stopped in this class
     * through closeTest. Mp3 audio is enabled, matching the .mp3 file that onAudioData writes, and
     * serviceType comes from the field.
     */
    private OralEvalSDKFactory.StartConfig getCfg(String txt) {
        OralEvalSDKFactory.StartConfig cfg = new OralEvalSDKFactory.StartConfig(txt);
        Log.d("test", "正在使用mic正常录音评测");
        iv_recording.setVisibility(View.VISIBLE);

        cfg.setVadEnable(false);
        cfg.setVadAfterMs(5000);
        cfg.setVadBeforeMs(5000);
        cfg.setBufferLog(true);
        cfg.setMp3Audio(true);
        cfg.setScoreAdjuest(1);
        cfg.setServiceType(serviceType);
        return cfg;
    }

    @Override
    public void onStart(IOralEvalSDK who, int code) {
    }


    @Override
    public void onError(IOralEvalSDK who, final SDKError error,
                        IOralEvalSDK.OfflineSDKError offlineError) {
        // The SDK may call back off the UI thread, so all view and state work is posted. Network
        // errors get a dedicated message, and the rest show the SDK error number.
        runOnUiThread(new Runnable() {
            public void run() {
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
                // Closing and clearing the stream makes the next session start a fresh file.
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
     * Common end point for both flows. The SDK calls it with its session, and chineseAnalysis
     * calls it with a null session and the HTTP body, or "" on failure. The audio stream is closed
     * on the calling thread before anything else.
     */
    @Override
    public void onStop(IOralEvalSDK who, final String result,
                       boolean offline, String sessionId, IOralEvalSDK.EndReason reason) {
        Log.e("TAG", result);
        Activity activity = ApplicationEx.getInstance().getActivityManager().currentActivity();
        if (audioFileOut != null) {
            try {
                audioFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioFileOut = null;
        }
        // Results are used only while this activity is on top and not paused. Otherwise the dialog
        // and _oe are left as they are.
        if (activity != null && activity.getClass().equals(SingleSentenceAtivity.class) && isStarting) {
            runOnUiThread(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    // An empty result skips parsing but still runs the reset and dialog dismissal
                    // below.
                    if (!result.isEmpty()) {
                        try {
                            Gson gson = new Gson();
                            // Lenient reading tolerates loosely formed JSON from either source.
                            // Any parse or mapping exception is swallowed, and the UI is still
                            // reset afterwards.
                            JsonReader reader = new JsonReader(new StringReader(result));
                            reader.setLenient(true);
                            resultObj = gson.fromJson(reader, SingleSentenceObj.class);
                            if (null != resultObj) {
                                // Only the first line of the result is used. Its fields are copied
                                // into a ScoreSentenceObj with accuracy from pronunciation,
                                // fluency overall, integrity, overall score and per-word details.
                                if (resultObj.getLines() != null && resultObj.getLines().size() > 0) {
                                    sentenceLinesObj = resultObj.getLines().get(0);
                                    HashMap<String, String> data = new HashMap<>();
                                    data.put("score", sentenceLinesObj.getScore());
                                    ScoreSentenceObj mScore = new ScoreSentenceObj();
                                    mScore.setVersion(resultObj.getVersion());
                                    SentenceResultObj mSentenceObj = new SentenceResultObj();
                                    mSentenceObj.setAccuracy(sentenceLinesObj.getPronunciation());
                                    SentenceFluencyObj mFluency = new SentenceFluencyObj();
                                    mFluency.setOverall(sentenceLinesObj.getFluency());
                                    mSentenceObj.setFluency(mFluency);
                                    mSentenceObj.setIntegrity(sentenceLinesObj.getIntegrity());
                                    mSentenceObj.setOverall(sentenceLinesObj.getScore());
                                    ArrayList<SentenceDetailsObj> mSentenceDetail = new ArrayList<>();
                                    // Each word's begin and end become floats and its score an int
                                    // through StrParseUtil. Words are kept in result order.
                                    for (int i = 0; i < sentenceLinesObj.getWords().size(); i++) {
                                        SentenceDetailsObj mChildDetail = new SentenceDetailsObj();
                                        SentenceWordsObj mChildWords = sentenceLinesObj.getWords().get(i);
                                        mChildDetail.setChars(mChildWords.getText());
                                        mChildDetail.setStart(StrParseUtil.parseFloat(mChildWords.getBegin()));
                                        mChildDetail.setEnd(StrParseUtil.parseFloat(mChildWords.getEnd()));
                                        mChildDetail.setScore(StrParseUtil.parseInt(mChildWords.getScore()));
                                        mSentenceDetail.add(mChildDetail);
                                    }
                                    mSentenceObj.setDetails(mSentenceDetail);
                                    mScore.setResult(mSentenceObj);
                                    data.put("content", GSON.toJson(mScore));
                                    // The sentence id comes from the row selected when the result
                                    // arrives.
                                    data.put("sentenceid", list.get(mPosition).getSentenceId());
                                    // Missing accuracy and integrity are sent as "0". Fluency is
                                    // sent as received.
                                    data.put("accuracy", sentenceLinesObj.getPronunciation() == null ? "0" : sentenceLinesObj.getPronunciation());
                                    data.put("fluent", sentenceLinesObj.getFluency());
                                    data.put("integrity", sentenceLinesObj.getIntegrity() == null ? "0" : sentenceLinesObj.getIntegrity());
                                    InterfaceTask.getInstance().getsentenceachive(
                                            SingleSentenceAtivity.this, SingleSentenceAtivity.this, data);
                                    showPoint(sentenceLinesObj.getScore(), sentenceLinesObj.getPronunciation(),
                                            sentenceLinesObj.getFluency(), sentenceLinesObj.getIntegrity());
                                    // The overall score is rounded before banding: 84.5 becomes 85
                                    // and plays "excellent", 70 plays "good", and 64.4 becomes 64
                                    // and plays "youcandobetter".
                                    long lScore = Math.round(StrParseUtil.parseDouble(sentenceLinesObj.getScore()));
                                    if (lScore >= 85) {
                                        playMusic(R.raw.excellent);
                                    } else if (lScore >= 65) {
                                        playMusic(R.raw.good);
                                    } else if (lScore < 65) {
                                        playMusic(R.raw.youcandobetter);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Clears the session and re-enables the start button whether or not parsing
                    // succeeded.
                    _oe = null;
                    tv_start_test.setEnabled(true);
                    if (!"zhing".equals(tObj.getLanguage())) {
                        File audioFile = new File(files, audioName);
                        // For the SDK flow, a recording under 2000 bytes triggers the "speaking
                        // too short" toast.
                        if (audioFile.exists() && audioFile.length() < 2000L) {
                            showToast("说话时间过短");
                        }
                    }
                    if (_pd != null) {
                        _pd.dismiss();
                        _pd = null;
                    }
                }
            });
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
    }

    @Override
    public void onVolume(IOralEvalSDK who, int volume) {

    }


    /**
     * The SDK delivers audio in chunks, which are appended to files/audioName in order. The first
     * chunk opens the stream and truncates the previous recording, and this file is what playback
     * plays and what the length check measures.
     */
    @Override
    public void onAudioData(IOralEvalSDK who, final byte[] pcm, final int offset,
                            final int len) {
        Log.i("ThreeEMobile", "got " + len + " bytes of pcm " + "录音中......"
                + "offset:" + offset + "------len：" + len);
        try {
            if (audioFileOut == null) {
                audioFileOut = new FileOutputStream(new File(files, audioName));
            }
            audioFileOut.write(pcm, offset, len);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The right figure is always reset to "Student.Gif" type "0" first. Position 0 then sets the
     * left figure from name and type, and position 1 sets the right figure to the given type, so a
     * position-0 call also resets the right figure.
     */
    public void showGif(int position, String name, String type) {
        try {
            gif_right.setImageDrawable(CommUtill.getRightGif(this, "Student.Gif", "0"));
            switch (position) {
                case 0:
                    gif_left.setImageDrawable(CommUtill.getGif(this, name, type));
                    break;
                case 1:
                    gif_right.setImageDrawable(CommUtill.getRightGif(this, "Student.Gif", type));
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the wake lock acquired in onResume, stops audio and resets the figures. It also
     * clears isStarting so a late result is ignored, cancels the timer and stops any running SDK
     * session.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) wakeLock.release();
        stopPlayer();
        if (list != null && !list.isEmpty()) {
            showGif(0, list.get(0).getUsedGif(), "0");
        }
        showGif(1, "", "0");
        iv_recording.setVisibility(View.GONE);
        isStarting = false;
        if (timer != null) timer.cancel();
        if (_oe != null) {
            _oe.stop();
            _oe = null;
        }
    }

    /**
     * Sets the evaluation server before any session can start: "zh" uses a fixed host and port,
     * and every other language passes "" and 0. isStarting is set back to true so results are
     * handled again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ("zh".equals(tObj.getLanguage())) {
            OralEvalSDKFactory.initServerAndPort("demo.edu.hivoice.cn", 14987);
        } else {
            OralEvalSDKFactory.initServerAndPort("", 0);
        }
        isStarting = true;
        if (wakeLock != null) wakeLock.acquire();
    }

    /**
     * Safe to call at any time. Both fields are nulled even when they were already null, so the
     * next play creates a new player.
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
     * Any playback of the learner's recording is stopped first, and the reference player is reused
     * or created. reset() is needed before setDataSource on a reused player. Preparation is
     * synchronous, and a missing file raises an IOException that is only printed.
     */
    public void playUserMusic(String fileUrl) {
        try {
            if (playbackPlayer != null) stopPlayer();
            if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            File file = new File(fileUrl);
            FileInputStream fis = new FileInputStream(file);
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        // Restores the left figure to its idle type once the clip finishes.
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mPosition != -1) {
                                showGif(0, list.get(mPosition).getUsedGif(), "0");
                            }
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The four strings are rounded by CommUtill.round and shown as total, then accuracy, fluency
     * and integrity in the three slots.
     */
    public void showPoint(String overall, String accuracy, String fluency,
                          String integrity) {
        tv_total_score.setText(CommUtill.round(overall));
        tv_score_one.setText(CommUtill.round(accuracy));
        tv_score_two.setText(CommUtill.round(fluency));
        tv_score_three.setText(CommUtill.round(integrity));
    }

    /**
     * The back key dismisses the dialog. Only words with type "2" get a row. Each score is
     * multiplied by 10 and rounded, so "8.67" shows 87 in green. Bands are 85 and up green, 70 up
     * blue, 60 up orange, and below 60 red. The list stays empty until a result exists.
     */
    public void showDialogView() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        View  view = inflater.inflate(R.layout.dialog_sentence, null);
        LinearLayout ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
        TextView text_name = (TextView) view.findViewById(R.id.text_name);
        if ("zh".equals(tObj.getLanguage())) {
            text_name.setText("词语");
        } else {
            text_name.setText("单词");
        }
        if (null != sentenceLinesObj) {
            // 显示录音结果
            ArrayList<SentenceWordsObj> mChild = sentenceLinesObj.getWords();
            if (mChild == null) mChild = new ArrayList<>();
            for (int i = 0; i < mChild.size(); i++) {
                if ("2".equals(mChild.get(i).getType())) {
                    View childView = inflater
                            .inflate(R.layout.dialog_child_sentence, null);
                    TextView tv_word = (TextView) childView.findViewById(R.id.tv_word);
                    TextView tv_score = (TextView) childView.findViewById(R.id.tv_score);
                    tv_word.setText(mChild.get(i).getText());
                    tv_score.setText((Math.round(StrParseUtil.parseFloat(mChild.get(i).getScore()) * 10)) + "");
                    // The colour band is taken from the rounded text just shown, not from the raw
                    // score.
                    int mScore = StrParseUtil.parseInt(tv_score.getText().toString());
                    if (mScore >= 85) {
                        tv_score.setTextColor(Color.parseColor("#04800d"));
                    } else if (mScore >= 70) {
                        tv_score.setTextColor(Color.BLUE);
                    } else if (mScore >= 60) {
                        tv_score.setTextColor(Color.parseColor("#f68100"));
                    } else {
                        tv_score.setTextColor(Color.RED);
                    }
                    ll_list.addView(childView);
                }
            }
        }
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * The popup is built once and reused. The first entry only closes it, and the other two open
     * EssayTestActivity or CosplayGridActivity with the same tObj and finish this activity.
     */
    private void showWindow() {
        if (menu_right == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.item_view_learn, null);
            TextView tv_one, tv_two, tv_three;
            tv_one = (TextView) v.findViewById(R.id.tv_one);
            tv_two = (TextView) v.findViewById(R.id.tv_two);
            tv_three = (TextView) v.findViewById(R.id.tv_three);
            tv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu_right.dismiss();
                }
            });
            tv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(EssayTestActivity.class, tObj);
                    finish();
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
        menu_right.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The popup is anchored below the right header button, shifted down 10 px.
        menu_right.showAsDropDown(rl_right, 0, 10);
    }

    /**
     * 中文评测
     */
    private void chineseAnalysis1() {
        // Uploads the raw pcm file as multipart fields mode, text (the same JSON as the SDK path)
        // and voice, with a new random session id per request. A 200 body is passed to onStop on
        // the UI thread, and any other status is dropped.
        new Thread() {
            public void run() {
                super.run();
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(
                        "http://demo.edu.hivoice.cn:14986/eval/pcm");
                MultipartEntity customMultiPartEntity = new MultipartEntity();
                ContentBody fileBody;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Version", "1");
                    jsonObject.put("DisplayText", refText);
                    jsonObject.put("Language", "cn");
                    StringBody stringBody = new StringBody(serviceType,
                            Charset.forName("UTF-8"));
                    customMultiPartEntity.addPart("mode", stringBody);
                    Log.e("TAG", jsonObject.toString());
                    stringBody = new StringBody(jsonObject.toString(),
                            Charset.forName("UTF-8"));
                    customMultiPartEntity.addPart("text", stringBody);
                    // 上传的语音
                    String file_str = ProjectConfig.DIR_AUDIO + File.separator
                            + "record.pcm";
                    Log.e("TAG", "new File(file_str).exists()"
                            + new File(file_str).exists());
                    fileBody = new FileBody(new File(file_str));
                    customMultiPartEntity.addPart("voice", fileBody);
                    httpPost.setEntity(customMultiPartEntity);

                    String uuid_str = UUID.randomUUID().toString();
                    httpPost.setHeader("session-id", uuid_str);
                    httpPost.setHeader("appkey",
                            "YOUR_APP_KEY");
                    httpPost.setHeader("device-id", "userid");
                    httpPost.setHeader("X-EngineType", "oral.zh_CH");
                    HttpResponse response = httpclient.execute(httpPost);
                    if (response != null
                            && response.getStatusLine().getStatusCode() == 200) {
                        final String text = EntityUtils.toString(
                                response.getEntity(), "UTF-8");
                        Log.e("response", text);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                onStop(null, text, false, "chinese_practice",
                                        null);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shuts the client down on every path, after success or a caught exception.
                httpclient.getConnectionManager().shutdown();
            }
        }.start();
    }

    /**
     * 中文评测 录音直接评测
     */
    private void chineseAnalysis() {
        // Runs on a worker thread. It uploads the recorder's mp3 from the same directory and name
        // that startTest gave the recorder, wrapped so that the bytes sent are logged.
        new Thread() {
            public void run() {
                super.run();
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(
                        "http://demo.edu.hivoice.cn:14986/eval/mp3");
                MultipartEntity customMultiPartEntity = new MultipartEntity();
                ContentBody fileBody;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Version", "1");
                    jsonObject.put("DisplayText", refText);
                    jsonObject.put("Language", "cn");
                    StringBody stringBody = new StringBody(serviceType,
                            Charset.forName("UTF-8"));
                    customMultiPartEntity.addPart("mode", stringBody);
                    stringBody = new StringBody(jsonObject.toString(),
                            Charset.forName("UTF-8"));
                    customMultiPartEntity.addPart("text", stringBody);
                    // 上传的语音
                    String file_str = ProjectConfig.DIR_YUNZHISHENG + File.separator
                            + audioName;
                    Log.e("TAG", "record length:" + new File(file_str).length());
                    fileBody = new FileBody(new File(file_str));
                    customMultiPartEntity.addPart("voice", fileBody);
                    // 报告上传进度
                    ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(
                            customMultiPartEntity,
                            new ProgressOutHttpEntity.ProgressListener() {
                                @Override
                                public void transferred(long transferedBytes) {
                                    Log.e("TAG", "" + transferedBytes);
                                }
                            });
                    httpPost.setEntity(progressHttpEntity);

                    String uuid_str = UUID.randomUUID().toString();
                    httpPost.setHeader("session-id", uuid_str);
                    httpPost.setHeader("appkey",
                            "YOUR_APP_KEY");
                    httpPost.setHeader("device-id", "userid");
                    httpPost.setHeader("score-coefficient", "1.9");
                    httpPost.setHeader("X-EngineType", "oral.zh_CH");
                    HttpResponse response = httpclient.execute(httpPost);
                    // A 200 body goes to onStop on the UI thread. Any other status shows a toast,
                    // and the progress dialog is left to the next onStop or onError.
                    if (response != null && response.getStatusLine().getStatusCode() == 200) {
                        final String text = EntityUtils.toString(
                                response.getEntity(), "UTF-8");
                        Log.e("response", text);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onStop(null, text, false, "chinese_practice", null);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("something error!");
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("TAG", "end analy mp3");
                    // On any exception onStop is called with an empty result, so it skips parsing
                    // but still clears the session and dismisses the progress dialog.
                    onStop(null, "", false, "chinese_practice", null);
                    e.printStackTrace();
                }
                httpclient.getConnectionManager().shutdown();
            }
        }.start();
    }

    /**
     * super.onBackPressed runs first, then an active "zhing" recording is stopped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ("zhing".equals(tObj.getLanguage())) {
            if (btRecorder.isRecording()) {
                btRecorder.stopRecord();
            }
        }
    }
}
