/*
 * Runs a role-play speaking exercise: the learner picks a role from the lesson dialogue, then the
 * lines are walked in order. Lines of other roles play their recorded audio, and the learner's own
 * lines are recorded and scored. getIntentData and displayData build the role grid from the lesson
 * parts. The start button switches showLayout to the study view, which flattens every sentence and
 * calls startTest for line mPosition. A learner line is recorded either by MediaRecorderButton and
 * uploaded by chineseAnalysis, or by an evaluation SDK session that streams audio into
 * onAudioData, and a CountDownTimer ends the attempt through closeTest. Both routes end in onStop,
 * which shows the scores and then repeats the line or advances, sharing mPosition, _oe, isjiesu,
 * isFinish and isStarting with the pause, end and restart controls.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.RoleGridAdapter;
import com.zenvidex.univthreemobile.adapter.SingleSentenceAdapter;
import com.zenvidex.univthreemobile.model.CoursePartsObj;
import com.zenvidex.univthreemobile.model.CourseSentencesObj;
import com.zenvidex.univthreemobile.model.RoleObj;
import com.zenvidex.univthreemobile.model.SentenceLinesObj;
import com.zenvidex.univthreemobile.model.SingleSentenceObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.utils.CommUtill;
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

public class CosplayGridActivity extends BaseProtocolActivity implements View.OnClickListener, IOralEvalSDK.ICallback {
    static final JsonParser PARSER = new JsonParser();
    /**
     * Current evaluation session; while it is non-null, startTest neither plays another role's
     * line nor opens a second session, and it is cleared in closeTest, onError, onStop and
     * onPause.
     */
    IOralEvalSDK _oe;
    /**
     * Scoring dialog, opened in closeTest or the recorder finish listener and dismissed in onStop
     * or onError.
     */
    ProgressDialog _pd;
    private GifImageView gif_left, gif_right;
    private MediaPlayer mMediaPlayer = null;
    //获取到的课程数据
    private TransferObj tObj;
    /**
     * Lesson parts from the intent; each holds the sentences that feed both the role grid and the
     * sentence list.
     */
    private ArrayList<CoursePartsObj> partwho;
    private LinearLayout ll_start, ll_study;
    private String characterName = "";
    private TextView tv_to_start, tv_end_test, tv_restart_test, tv_number, tv_test_finish;
    private GridView gv_role;
    private RoleGridAdapter mAdapter;
    private ArrayList<RoleObj> mList;
    /**
     * Index into list of the line being played or recorded; reset to 0 whenever a test starts or
     * the activity pauses.
     */
    private int mPosition = 0;
    /**
     * isjiesu is set once mPosition reaches the last line, so the next passed or played line shows
     * the finish label instead of advancing; chooseUser makes a pending recorder result be ignored
     * after a restart.
     */
    private boolean isjiesu = false, chooseUser = false;
    private TextView tv_title;
    private TextView tv_total_score, tv_score_one, tv_score_two, tv_score_three;
    /**
     * Text of the learner's current line; it is the reference for the SDK session, the timer
     * length and the upload in chineseAnalysis.
     */
    private String refText = "";
    private RelativeLayout rl_left, rl_right;
    private PopupWindow menu_right;
    /**
     * Set by the end and restart buttons so that a low score no longer re-runs startTest.
     */
    private boolean isFinish = false;
    private ListView lv_sentence;
    private SingleSentenceAdapter adapter;
    private ArrayList<CourseSentencesObj> list;
    private SentenceLinesObj sentenceLinesObj = null;
    private SingleSentenceObj resultObj;
    /**
     * True only between onResume and onPause; onStop drops results and closeTest skips the dialog
     * while it is false.
     */
    private boolean isStarting = true;
    private PowerManager.WakeLock wakeLock;
    private File files;
    /**
     * Stream for the SDK's audio chunks, opened lazily in onAudioData and closed in onStop or
     * onError.
     */
    private FileOutputStream audioFileOut;
    /**
     * Name of the recording under files; startTest overwrites it before each attempt, and onStop
     * and chineseAnalysis read the same file back.
     */
    private String audioName = "threeemobile.mp3";//语音文件名称
    private String serviceType = "A";
    private ImageView iv_recording;
    //中文
    private MediaRecorderButton btRecorder;
    private int type = 0;  //0 选择角色界面   1开始测试
    /**
     * Attempt timeout built in startTimer; kept so the end and restart buttons and onPause can
     * cancel it.
     */
    private CountDownTimer timer;
    /**
     * Base folder of the other roles' audio, built in getIntentData.
     */
    private String path;

    public CosplayGridActivity() {
        super(R.layout.act_cosplay_grid);
    }

    @Override
    public void getIntentData() {
        // The intent must carry a TransferObj under "data"; without it the next line fails.
        tObj = (TransferObj) getIntent().getSerializableExtra("data");
        partwho = tObj.getParts();
        // A lesson without parts gets an empty list; both display methods then show nothing.
        if (partwho == null) {
            partwho = new ArrayList<CoursePartsObj>();
        }
        // Every line's audio is looked up below this folder as <partId>/<content>.mp3 in
        // startTest.
        path = tObj.getFilename() + tObj.getPartPath() + "/";
    }

    @Override
    public void findIds() {
        // The evaluation server is chosen once per screen from the lesson language, before any
        // session starts.
        if ("zh".equals(tObj.getLanguage())) {
            OralEvalSDKFactory.initServerAndPort("demo.edu.hivoice.cn", 14987);  //中文
        } else {
            OralEvalSDKFactory.initServerAndPort("", 0);  //非中文
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on while the exercise is visible; it is acquired in onResume and
        // released in onPause, so the two calls stay paired.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Power");

        // Chinese lessons show their total score in a separate view; other languages hide that
        // layout and use the default total view.
        if ("zh".equals(tObj.getLanguage())) {
            tv_total_score = findViewById(R.id.tv_total_score_chinese);
        } else {
            findViewById(R.id.chinese_layout).setVisibility(View.GONE);
            tv_total_score = findViewById(R.id.tv_total_score);
        }
        rl_left = findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        rl_right = findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        tv_score_one = findViewById(R.id.tv_score_one);
        tv_score_two = findViewById(R.id.tv_score_two);
        tv_score_three = findViewById(R.id.tv_score_three);
        tv_title = findViewById(R.id.tv_title);
        iv_recording = findViewById(R.id.iv_recording);
        gif_left = findViewById(R.id.gif_left);
        gif_right = findViewById(R.id.gif_right);
        ll_start = findViewById(R.id.ll_start);
        ll_study = findViewById(R.id.ll_study);
        tv_to_start = findViewById(R.id.tv_to_start);
        tv_to_start.setOnClickListener(this);
        tv_end_test = findViewById(R.id.tv_end_test);
        tv_end_test.setOnClickListener(this);
        tv_restart_test = findViewById(R.id.tv_restart_test);
        tv_restart_test.setOnClickListener(this);
        tv_number = findViewById(R.id.tv_number);
        tv_test_finish = findViewById(R.id.tv_test_finish);

        gv_role = findViewById(R.id.gv_role);
        mList = new ArrayList<>();
        mAdapter = new RoleGridAdapter(this, mList);
        gv_role.setAdapter(mAdapter);
        gv_role.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //选择了角色
                characterName = mList.get(i).getRolename();
                // Exactly one role ends up with isSelect "1" and all others "0"; for example,
                // tapping index 2 in a grid of 4 marks only item 2.
                for (int j = 0; j < mList.size(); j++) {
                    if (i == j) {
                        mList.get(j).setIsSelect("1");
                    } else {
                        mList.get(j).setIsSelect("0");
                    }
                }
                // Shows the sentence count that displayData stored for the chosen role.
                tv_number.setText("该角色共" + mList.get(i).getRolenumber() + "句话");
                mAdapter.notifyDataSetChanged();
            }
        });

        lv_sentence = findViewById(R.id.lv_sentence);
        list = new ArrayList<>();
        // The last argument selects the adapter's display mode for this screen.
        adapter = new SingleSentenceAdapter(CosplayGridActivity.this, list, 2);
        lv_sentence.setAdapter(adapter);
    }

    @Override
    public void initViews() {
        //中文
        btRecorder = new MediaRecorderButton(this);
        // Called by the recorder button when a recording ends; only FINISH_OK starts scoring.
        btRecorder.setFinishListener(new MediaRecorderButton.RecorderFinishListener() {
            @Override
            public void onRecorderFinish(int status, String filePath, String seconds) {
                if (status == MediaRecorderButton.FINISH_OK) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result is scored only while this activity is in front and the
                            // learner has not gone back to role selection.
                            Activity activity = ApplicationEx.getInstance().getActivityManager().currentActivity();
                            if (activity != null
                                    && activity.getClass().equals(CosplayGridActivity.class)
                                    && !chooseUser) {
                                _pd = new ProgressDialog(CosplayGridActivity.this);
                                _pd.setMessage("正在打分,请稍后");
                                _pd.setCanceledOnTouchOutside(false);
                                _pd.show();
                                iv_recording.setVisibility(View.GONE);
                                // Uploads the recorded file in the background; its reply comes
                                // back through onStop like an SDK result.
                                chineseAnalysis();
                                stopPlayer();
                                showGif(1, "", "0");
                                showGif(0, list.get(mPosition).getUsedGif(), "0");
                            }
                        }
                    });
                }
            }
        });

        // The status callbacks react to no status.
        btRecorder.setRecorderStatusListener(new MediaRecorderButton.RecorderStatusListener() {
            @Override
            public void onStart(int status) {
            }

            @Override
            public void onEnd(int status) {
                switch (status) {
                    default:
                        break;
                }
            }
        });
        tv_title.setText("角色扮演");
        // Recordings are written to this directory, so it must exist before the first attempt.
        files = new File(ProjectConfig.DIR_YUNZHISHENG);
        if (!files.exists()) {
            files.mkdirs();
        }
        // The screen always opens on role selection, with the grid filled from the lesson.
        type = 0;
        showLayout();
        displayData();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

    }

    /**
     * Hides all three panels, then shows the one for type: 0 is role selection, 1 is the running
     * test.
     */
    public void showLayout() {
        ll_start.setVisibility(View.GONE);
        ll_study.setVisibility(View.GONE);
        tv_test_finish.setVisibility(View.GONE);
        switch (type) {
            case 0:
                ll_start.setVisibility(View.VISIBLE);
                // Returning to role selection clears any earlier choice, so start does nothing
                // useful until a role is tapped again.
                characterName = "";
                tv_number.setText("");
                for (int j = 0; j < mList.size(); j++) {
                    mList.get(j).setIsSelect("0");
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 1:
                isjiesu = false;
                isFinish = false;
                mPosition = 0;
                ll_study.setVisibility(View.VISIBLE);
                displayListDatas();
                startTest();
                break;
        }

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
            case R.id.tv_to_start:
                // A lesson without lines has nothing to play or record.
                if (mList.isEmpty()) {
                    break;
                }
                type = 1;
                showLayout();
                break;
            case R.id.tv_end_test:
                // Ending sets both flags, so neither a retry nor an advance follows the last
                // result, and the finish label shows at once.
                isjiesu = true;
                isFinish = true;
                if (timer != null) {
                    timer.cancel();
                }
                tv_test_finish.setVisibility(View.VISIBLE);
                closeTest();
                break;
            case R.id.tv_restart_test:
                // chooseUser makes the recorder finish listener skip scoring for the recording
                // that closeTest stops.
                chooseUser = true;
                isjiesu = true;
                isFinish = true;
                tv_test_finish.setVisibility(View.VISIBLE);
                closeTest();
                if (timer != null) {
                    timer.cancel();
                }
                // type 0 also makes onStop ignore a late SDK result, because it only acts while
                // type is not 0.
                type = 0;
                showLayout();
                break;
        }
    }

    /**
     * Handles line mPosition: a line of the chosen role is marked "-1" and recorded, any other
     * line is marked "-2" and its audio played. One of two recording routes is taken, chosen by
     * the language string.
     */
    public void startTest() {
        //开始考试
        if("zhing".equals(tObj.getLanguage())){
            chooseUser = false;
            // The line belongs to the learner when its role name equals the role picked in the
            // grid.
            if (list.get(mPosition).getLessonRoleName().equals(characterName)) {
                //该用户本轮
                list.get(mPosition).setIsSelect("-1");
                adapter.notifyDataSetChanged();
                // A recording already in progress is left alone, so a second call does not restart
                // it.
                if (!btRecorder.isRecording()) {
                    //停止播放 开启gif
                    stopPlayer();
                    showGif(0, list.get(mPosition).getUsedGif(), "0");
                    if (mPosition > -1) {
                        CourseSentencesObj sObj = list.get(mPosition);
                        refText = sObj.getContent();
                    }
                    // The timer starts even for empty text; the split then gives 1 piece, so the
                    // attempt lasts 5 + 0.6 = 5.6 s.
                    startTimer(refText);
                    iv_recording.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(refText)) {
                        Toast.makeText(this, "测试文本为空", Toast.LENGTH_LONG).show();
                    } else {
                        // The file is deleted and created again, so each attempt writes to an
                        // empty file.
                        audioName = ("CosplayGrid.mp3");
                        // 判断SD卡是否存在
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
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
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The recorder writes the final audio to this file and its raw PCM to
                            // record.pcm.
                            btRecorder.setBastPath(audioFile.getAbsolutePath());
                            btRecorder.setPcmPath(ProjectConfig.DIR_AUDIO + "/" + "record.pcm");

                        } else {
                            Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
                        }

                        if("zhing".equals(tObj.getLanguage())){
                            btRecorder.startRecord();  //中文
                        }
                    }
                }
            } else {
                // Lines of other roles are played back rather than recorded; when the audio
                // completes, playUserMusic's listener moves on to the next line.
                list.get(mPosition).setIsSelect("-2");
                adapter.notifyDataSetChanged();
                // A running evaluation session blocks playback, and the user is asked to pause
                // first.
                if (_oe != null) {
                    showToast("请先暂停");
                } else {
                    CourseSentencesObj sObj = list.get(mPosition);
                    // The file name comes from the line text passed through CommUtill.replaceUrl,
                    // below the line's part folder.
                    playUserMusic(path + sObj.getLessonPartId() + "/" + CommUtill.replaceUrl(sObj.getContent()) + ".mp3");
                    showGif(0, sObj.getUsedGif(), "1");
                }
            }
        }else{
            // SDK route: same role test as above, but a running session (_oe non-null) instead of
            // an active recording stops a new attempt.
            if (list.get(mPosition).getLessonRoleName().equals(characterName)) {
                //该用户本轮
                list.get(mPosition).setIsSelect("-1");
                adapter.notifyDataSetChanged();
                if (_oe == null) {
                    //停止播放 开启gif
                    stopPlayer();
                    showGif(0, list.get(mPosition).getUsedGif(), "0");
                    if (mPosition > -1) {
                        CourseSentencesObj sObj = list.get(mPosition);
                        refText = sObj.getContent();
                    }
                    startTimer(refText);
                    iv_recording.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(refText)) {
                        Toast.makeText(this, "测试文本为空", Toast.LENGTH_LONG).show();
                    } else {
                        OralEvalSDKFactory.StartConfig cfg = null;
                        // Chinese lessons send the reference as a JSON object with version,
                        // display text and language; other languages send the plain line text.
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
                        // If the JSON could not be built, cfg stays null and no session starts,
                        // though the timer is already running.
                        if (cfg != null) {
                            // This activity receives the session's callbacks: onAudioData for
                            // audio chunks, onStop for the result and onError for failures.
                            _oe = OralEvalSDKFactory.start(this, cfg, this);
                            try {
                                // The session's app key is read by reflection and its last 6
                                // characters shown as the title; any failure, such as a key
                                // shorter than 6 characters, is only logged.
                                Method m = _oe.getClass().getMethod("getAppKey");
                                String appKey = (String) (m.invoke(_oe));
                                appKey = appKey.substring(appKey.length() - 6, appKey.length());
                                setTitle(appKey);
                            } catch (Exception e) {
                                Log.e("test", "getting appkey", e);
                            }
                            // The file is emptied here because onAudioData appends each chunk to
                            // this name.
                            audioName = ("CosplayGrid" + ".mp3");
                            // 判断SD卡是否存在
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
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
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }
            } else {
                list.get(mPosition).setIsSelect("-2");
                adapter.notifyDataSetChanged();
                if (_oe != null) {
                    showToast("请先暂停");
                } else {
                    CourseSentencesObj sObj = list.get(mPosition);
                    playUserMusic(path + sObj.getLessonPartId() + "/" + CommUtill.replaceUrl(sObj.getContent()) + ".mp3");
                    showGif(0, sObj.getUsedGif(), "1");
                }
            }
        }
    }

    /**
     * Builds the session config for the given reference text. As a side effect it shows the
     * recording icon and switches the right-hand gif to type "1".
     */
    private OralEvalSDKFactory.StartConfig getCfg(String txt) {
        OralEvalSDKFactory.StartConfig cfg = new OralEvalSDKFactory.StartConfig(txt);
        Log.d("test", "正在使用mic正常录音评测");
        iv_recording.setVisibility(View.VISIBLE);
        showGif(1, "", "1");
        // Voice detection is off, so the session runs until closeTest stops it or the timer
        // expires.
        cfg.setVadEnable(false);
        cfg.setVadAfterMs(5000);
        cfg.setVadBeforeMs(5000);
        cfg.setBufferLog(true);
        // MP3 audio is requested, matching the .mp3 file that onAudioData writes.
        cfg.setMp3Audio(true);
        cfg.setScoreAdjuest(1.0f);
        cfg.setServiceType(serviceType);
        return cfg;
    }

    /**
     * Rebuilds the sentence list as the sentences of every part in order, so mPosition runs across
     * part boundaries.
     */
    private void displayListDatas() {
        list.clear();
        if (partwho != null && !partwho.isEmpty()) {
            for (int j = 0; j < partwho.size(); j++) {
                list.addAll(partwho.get(j).getSentences());
            }
            for (int i = 0; i < list.size(); i++) {
                // Every line starts as "-2"; startTest then marks the current learner line "-1",
                // and onStop replaces that mark with its score.
                list.get(i).setIsSelect("-2");
            }
        }
        if (list.size() > 0) {
            // Only the first entry carries the chosen role name.
            list.get(0).setCharacterName(characterName);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one RoleObj per distinct role name and counts its sentences; for example, lines
     * spoken by A, B, A give A with "2" and B with "1".
     */
    private void displayData() {
        mList.clear();
        if (partwho != null && !partwho.isEmpty()) {
            for (int j = 0; j < partwho.size(); j++) {
                for (int i = 0; i < partwho.get(j).getSentences().size(); i++) {
                    // number keeps the sentence index unless an existing role matches, in which
                    // case it becomes -1 and no new role is added.
                    int number = i;
                    for (int z = 0; z < mList.size(); z++) {
                        // A matching role has its count string parsed, raised by one and stored
                        // back as a string.
                        if (partwho.get(j).getSentences().get(i).getLessonRoleName().equals(mList.get(z).getRolename())) {
                            number = -1;
                            String sentencesNumber = mList.get(z).getRolenumber();
                            mList.get(z).setRolenumber((StrParseUtil.parseInt(sentencesNumber) + 1) + "");
                        }
                    }
                    if (number != -1) {
                        RoleObj mNewRole = new RoleObj();
                        // A new role takes its gif from its first sentence.
                        mNewRole.setRolename(partwho.get(j).getSentences().get(number).getLessonRoleName());
                        mNewRole.setRolenumber("1");
                        mNewRole.setRoleGif(partwho.get(j).getSentences().get(number).getUsedGif());
                        mList.add(mNewRole);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void startTimer(String mText) {
        String[] pieces = mText.split(" ");
        if ("zh".equals(tObj.getLanguage())){
            // Chinese text is split on each CJK character, with padding so that the outer pieces
            // are not empty. For example, "你好" becomes 3 pieces: the two pads and the empty piece
            // between the characters.
            String regex = "[\u4e00-\u9fff]";
            pieces = ("\u00A0" + mText + "\u00A0").split(regex);
        }
        Log.e("TAG",""+((pieces.length >= 6 ? pieces.length : 6)*0.3+5)*1000);
        // Timeout is 5 s plus 0.6 s per piece. For example, "How are you" gives 3 pieces,
        // so 5 + 3 × 0.6 = 6.8 s. When it runs out, onFinish ends the attempt through closeTest.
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

    /**
     * Ends the current attempt. The recorder route only stops recording, which fires the finish
     * listener; the SDK route resets the display and stops the session.
     */
    public void closeTest(){
        if("zhing".equals(tObj.getLanguage())){
            //如果当前在录音则停止录音
            if (btRecorder.isRecording()) {
                btRecorder.stopRecord();
            }
        }else{
            iv_recording.setVisibility(View.GONE);
            stopPlayer();
            showGif(1, "", "0");
            showGif(0, list.get(mPosition).getUsedGif(), "0");
            if (_oe != null) {
                _oe.stop();
                _oe = null;
                // The dialog is shown only in the foreground, because onStop dismisses it only
                // while isStarting is true.
                if (isStarting) {
                    _pd = new ProgressDialog(this);
                    _pd.setMessage("正在打分,请稍后");
                    _pd.setCanceledOnTouchOutside(false);
                    _pd.show();
                }
            }
        }
    }

    @Override
    public void onStart(IOralEvalSDK iOralEvalSDK, int id) {

    }

    /**
     * Session failure: the UI is reset on the main thread and _oe is cleared, so the next
     * startTest can open a new session.
     */
    @Override
    public void onError(IOralEvalSDK iOralEvalSDK, final SDKError error, IOralEvalSDK.OfflineSDKError offlineError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Network errors get their own message; any other error shows its number.
                if ("Network".equals(error.category.name()))
                    showToast("网络出现异常，请检查网络连接");
                else
                    showToast("录音失败，错误码：" + error.errno);
                showGif(1, "", "1");
                iv_recording.setVisibility(View.GONE);
                _oe = null;
                if (_pd != null) {
                    _pd.dismiss();
                    _pd = null;
                }
                // The half-written recording stream is closed, so the next session starts a new
                // file stream.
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
     * Takes a scoring result from either route: SDK sessions pass their result here, and
     * chineseAnalysis passes the server reply with a null session.
     */
    @Override
    public void onStop(IOralEvalSDK iOralEvalSDK, final String result, boolean offline, String sessionId, IOralEvalSDK.EndReason endReason) {
        Activity activity = ApplicationEx.getInstance().getActivityManager().currentActivity();
        // The session's audio file is closed even when its result is ignored, so the next
        // session does not write into a stale stream.
        if (audioFileOut != null) {
            try {
                audioFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioFileOut = null;
        }
        // Results that arrive while another screen is in front, or after onPause, are dropped.
        if (activity != null
                && activity.getClass().equals(CosplayGridActivity.class)
                && isStarting) {
            if (_pd != null) {
                _pd.dismiss();
                _pd = null;
            }

            // On role selection (type 0) there is no line to score, so only the dialog is closed.
            if (type != 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGif(1, "", "1");
                        if (_oe == null) {
                            iv_recording.setVisibility(View.GONE);
                        }
                        // An empty or unreadable result leaves the score at "0", which counts as a
                        // fail and repeats the line.
                        String overall = "0";
                        if (!result.isEmpty()) {
                            Gson gson = new Gson();
                            JsonReader reader = new JsonReader(new StringReader(result));
                            // Lenient parsing accepts the result even when it is not strictly
                            // valid JSON.
                            reader.setLenient(true);
                            resultObj = gson.fromJson(reader, SingleSentenceObj.class);
                            if (resultObj != null && resultObj.getLines() != null && resultObj.getLines().size() > 0) {
                                // Only the first scored line is used; it fills all four score
                                // views.
                                sentenceLinesObj = resultObj.getLines().get(0);
                                if (sentenceLinesObj != null) {
                                    showPoint(sentenceLinesObj.getScore(), sentenceLinesObj.getPronunciation(), sentenceLinesObj.getFluency(), sentenceLinesObj.getIntegrity());
                                    overall = sentenceLinesObj.getScore();
                                }
                            }
                        }
                        _oe = null;
                        if(!"zhing".equals(tObj.getLanguage())) {
                            File audioFile = new File(files, audioName);
                            // On the SDK route, a recording under 2000 bytes is reported as too
                            // short; the score is still applied.
                            if (audioFile.exists() && audioFile.length() < 2000L)
                                showToast("说话时间过短");
                        }
                        // The line's mark becomes its score, replacing the "-1" set in startTest.
                        list.get(mPosition).setIsSelect(overall);
                        // The pass mark is 70. For example, "65" plays the encouragement sound and
                        // re-runs startTest on the same line unless the test was ended, while "85"
                        // moves on.
                        if (StrParseUtil.parseInt(overall) < 70) {
                            playMusic(R.raw.youcandobetter);
                            if (!isFinish) {
                                startTest();
                            }
                        } else {
                            // A pass on the last line, or after ending, shows the finish label and
                            // rests both gifs.
                            if (isjiesu) {
                                tv_test_finish.setVisibility(View.VISIBLE);
                                stopPlayer();
                                showGif(1, "", "0");
                                showGif(0, list.get(mPosition).getUsedGif(), "0");
                            } else {
                                // Advancing to the last index sets isjiesu first, so passing that
                                // line ends the test instead of stepping past the list.
                                if (mPosition < (list.size() - 1)) {
                                    mPosition++;
                                    if (mPosition == (list.size() - 1)) {
                                        isjiesu = true;
                                    }
                                    startTest();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Each score string is rounded by CommUtill.round before display.
     */
    public void showPoint(String overall, String accuracy, String fluency, String integrity) {
        tv_total_score.setText(CommUtill.round(overall));
        tv_score_one.setText(CommUtill.round(accuracy));
        tv_score_two.setText(CommUtill.round(fluency));
        tv_score_three.setText(CommUtill.round(integrity));
    }

    @Override
    public void onVolume(IOralEvalSDK iOralEvalSDK, int volume) {

    }

    /**
     * Appends each audio chunk from the session to the recording file, opening the stream on the
     * first chunk after a close.
     */
    @Override
    public void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int offset, int len) {
        try {
            if (audioFileOut == null)
                audioFileOut = new FileOutputStream(new File(files, audioName));
            audioFileOut.write(bytes, offset, len);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
        stopPlayer();
        mPosition = 0;
        if(list != null && !list.isEmpty()){
            showGif(0, list.get(0).getUsedGif(), "0");
        }
        // While false, results arriving late are ignored in onStop.
        isStarting = false;
        showGif(1, "", "0");
        iv_recording.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }

        if (_oe != null) {
            _oe.stop();
            _oe = null;
        }
    }

    /**
     * Marks the screen active again and takes the wake lock that onPause released.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isStarting = true;
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    /**
     * Fully releases the player; playUserMusic builds a new one when the field is null.
     */
    public void stopPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
    }

    /**
     * Both sides are first reset to their defaults, with type "0", for the current line. Then
     * position 0 replaces the left gif and position 1 the right one with the given type; name is
     * used only for the left side.
     */
    public void showGif(int position, String name, String type) {
        try {
            if(mPosition>=0 && list !=null && !list.isEmpty() && mPosition < list.size()){
                gif_left.setImageDrawable(CommUtill.getGif(this, list.get(mPosition).getUsedGif(), "0"));
            }
            gif_right.setImageDrawable(CommUtill.getRightGif(this, "Student" + ".Gif", "0"));
            switch (position) {
                case 0:
                    gif_left.setImageDrawable(CommUtill.getGif(this, name, type));
                    break;
                case 1:
                    gif_right.setImageDrawable(CommUtill.getRightGif(this, "Student" + ".Gif", type));
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a local audio file for another role's line. When it completes, the test advances to
     * the next line or, after the last line, shows the finish label.
     */
    public void playUserMusic(String fileUrl) {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // reset makes a reused player accept a new data source.
            mMediaPlayer.reset();
            File file = new File(fileUrl);
            // The file is opened through a stream and its descriptor passed on; a missing file
            // throws IOException, which is only logged, and the test then waits at this line.
            FileInputStream fis = new FileInputStream(file);
            mMediaPlayer.setDataSource(fis.getFD());
            //准备播放
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // isjiesu means this was the last line, so the test ends here instead of
                    // advancing.
                    if (isjiesu) {
                        iv_recording.setVisibility(View.GONE);
                        tv_test_finish.setVisibility(View.VISIBLE);
                        stopPlayer();
                        showGif(1, "", "0");
                        showGif(0, list.get(mPosition).getUsedGif(), "0");
                    } else {
                        // Advancing repeats the onStop logic: reaching the last index sets isjiesu
                        // before the next startTest.
                        if (mPosition < (list.size() - 1)) {
                            mPosition++;
                            if (mPosition == (list.size() - 1)) {
                                isjiesu = true;
                            }
                            startTest();
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the menu under the right header button; the popup is built on first use and kept for
     * later calls.
     */
    private void showWindow() {
        if (menu_right == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.item_view_learn, null);
            TextView tv_one = v.findViewById(R.id.tv_one);
            TextView tv_two = v.findViewById(R.id.tv_two);
            TextView tv_three = v.findViewById(R.id.tv_three);
            tv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first two entries switch to another study mode with the same lesson data
                    // and close this screen.
                    startActivity(SingleSentenceAtivity.class,tObj);
                    finish();
                    menu_right.dismiss();
                }
            });
            tv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(EssayTestActivity.class,tObj);
                    finish();
                    menu_right.dismiss();
                }
            });
            tv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The third entry only closes the menu.
                    menu_right.dismiss();

                }
            });
            // The popup is focusable, so it receives touches and back presses while shown.
            menu_right = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // A background drawable is set so that a touch outside closes the popup.
        menu_right.setOutsideTouchable(true);
        menu_right.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown just below the button, 10 px lower.
        menu_right.showAsDropDown(rl_right, 0, 10);
    }

    //中文
    private void chineseAnalysis() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("http://demo.edu.hivoice.cn:14986/eval/mp3");
                MultipartEntity customMultiPartEntity = new MultipartEntity();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Version", "1");
                    jsonObject.put("DisplayText", refText);
                    jsonObject.put("Language", "cn");
                    // The multipart body has three parts: mode "A", the reference as a JSON object
                    // in "text", and the MP3 file in "voice".
                    customMultiPartEntity.addPart("mode", new StringBody("A", Charset.forName("UTF-8")));
                    Log.e("TAG", jsonObject.toString());
                    customMultiPartEntity.addPart("text", new StringBody(jsonObject.toString(), Charset.forName("UTF-8")));
                    // This is the same file the recorder wrote, since files points at the same
                    // directory.
                    String file_str = ProjectConfig.DIR_YUNZHISHENG + File.separator
                            + audioName;
                    ContentBody fileBody = new FileBody(new File(file_str));
                    customMultiPartEntity.addPart("voice", fileBody);
                    httpPost.setEntity(customMultiPartEntity);
                    //一条请求的id，确保唯一。
                    String uuid_str = UUID.randomUUID().toString();
                    httpPost.setHeader("session-id", uuid_str);
                    httpPost.setHeader("appkey", "YOUR_APP_KEY");
                    httpPost.setHeader("device-id", "userid");
                    httpPost.setHeader("score-coefficient", "1.9");
                    httpPost.setHeader("X-EngineType", "oral.zh_CH");
                    HttpResponse response = httpclient.execute(httpPost);
                    if (response != null && response.getStatusLine().getStatusCode() == 200) {
                        final String text = EntityUtils.toString(response.getEntity(), "UTF-8");
                        Log.e("response", text);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //解析json数据
                                onStop(null, text, false, "chinese_practice", null);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The connection manager is shut down after every request, whether it succeeded or
                // failed.
                httpclient.getConnectionManager().shutdown();
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On the recorder route, a recording still running when leaving is stopped.
        if("zhing".equals(tObj.getLanguage())){
            if (btRecorder.isRecording()) {
                btRecorder.stopRecord();
            }
        }
    }
}
