/*
 * Runs a word pronunciation drill over the unit passed in through the intent. For each word it
 * shows the spelling, phonetic, meaning, picture and example sentence, plays the word and example
 * audio from local files, then records the learner and scores the recording. For any language
 * other than "ch", scoring goes through the oral evaluation SDK session held in _oe. For "ch",
 * RecordImpl records on its own thread and chineseAnalysis posts the audio over HTTP, feeding the
 * reply back into onStop tagged "chinese_practice". onStop stores each word's result in sObj,
 * plays a feedback clip, then advances, goes back or repeats, using mPointer as the shared cursor
 * and ispause, iswhopause, isend, isStarting and the jump flags to steer button handlers and
 * callbacks.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.LearnWordAdapter;
import com.zenvidex.univthreemobile.model.CourseWordsObj;
import com.zenvidex.univthreemobile.model.SentenceLinesObj;
import com.zenvidex.univthreemobile.model.SentenceSubWordsObj;
import com.zenvidex.univthreemobile.model.SentenceWordsObj;
import com.zenvidex.univthreemobile.model.SingleSentenceObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.CommUtill;
import com.zenvidex.univthreemobile.utils.OnErrorListener;
import com.zenvidex.univthreemobile.utils.record.RecordImpl;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.wocai.teamlibrary.ApplicationEx;
import com.wocai.teamlibrary.finals.ProjectConfig;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.DialogUtil;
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
import java.util.LinkedHashMap;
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
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 单词学习
 */
public class WordActivity extends BaseProtocolActivity implements View.OnClickListener, IOralEvalSDK.ICallback {
    private RelativeLayout rl_left;// 左边返回键
    private TextView tv_title;// 标题
    private TextView tv_strat;// 开始按钮
    private TextView tv_pause;// 暂停按钮
    private TextView tv_end;// 结束按钮
    private TextView tv_next;// 下一条按钮
    private TextView tv_last;// 上一条按钮
    private LinearLayout ll_start;// 开始练习界面
    private LinearLayout ll_sentences_study;// 学习单词界面
    private LinearLayout ll_example_sentence;// 例句内容块

    private TextView tv_word;// 单词
    private TextView tv_phonetic;// 音标
    private TextView tv_word_replain;// 单词的释义
    private TextView tv_example_sentance;// 例句
    private TextView tv_sentence_num;// 单词总数和结果
    private TextView tv_total_score;// 单词总分

    private ListView lv_word_study_img;// 单词的音节
    private ImageView iv_play;// 播放
    private GifImageView gif_right;
    private GifImageView gif_left;
    private ImageView iv_3g;// 第3块图片
    private LearnWordAdapter wordAdapter;
    private ImageView iv_3g_img;// 开始练习界面图片
    private ImageView iv_search_img;// 例句点击发音
    private ImageView iv_recording;// 是否正在录音

    /**
     * Fixed-length recording window. Button handlers cancel it before stopping a recording by
     * hand, so that its onFinish does not call closeTest a second time.
     */
    private CountDownTimer timer;
    /**
     * Word entry of type "2" from the latest score. It is reset to null at the start of each SDK
     * recording, so a previous word's entry is not stored again.
     */
    private SentenceWordsObj detailsObj;
    /**
     * Opened lazily on the first audio chunk and written to files/wavPath. onError and onStop
     * close it and set it to null, so the next recording opens a fresh stream over the same file.
     */
    private FileOutputStream audioFileOut;
    protected DisplayImageOptions options;
    /**
     * Directory for recordings, created in initViews if it does not exist.
     */
    private File files;

    private ArrayList<CourseWordsObj> listWord;// 单词
    /**
     * Subword rows shown by wordAdapter; onStop clears and refills the list after each score.
     */
    private ArrayList<SentenceSubWordsObj> listdata;// 音素
    private TransferObj tObj;// 实体类
    private SingleSentenceObj resultObj;

    private boolean ispause = false;// 学习时是否暂停
    private boolean isend = false;// 学习时是否结束
    /**
     * Built in getIntentData as filename + wordsPath + "/". Word audio is read from path +
     * lessonId + "/" + name + ".mp3", and pictures from path + lessonId + "/" + picture.
     */
    private String path = "";// 资源存放文件夹
    /**
     * Because toNext increments before refreshing, going back decrements twice and then calls
     * toNext. For example, 3 becomes 1, and toNext lands on 2.
     */
    private int mPointer = 0;// 指向当前单词当前单元中的位置
    private String refText = "";// 指向当前检测文本
    /**
     * Set to "Word.mp3" before each recording; onStop checks this file's size to detect speech
     * that was too short.
     */
    private String wavPath = "";// 录制的指向当前检测文本的再录制的音频文件
    /**
     * Sent both as the SDK service type in getCfg and as the "mode" part in chineseAnalysis.
     */
    private String serviceType = "G";
    private SentenceLinesObj sentenceLinesObj = null;
    /**
     * Results keyed by word index as a string. Rescoring the same word replaces its entry, and
     * showView(0) clears the map.
     */
    private LinkedHashMap<String, SentenceWordsObj> sObj = new LinkedHashMap<String, SentenceWordsObj>();
    private RecordImpl recordI;
    /**
     * Thread running RecordImpl.record() for "ch"; chineseAnalysis joins it before uploading.
     */
    private Thread recordThread;
    /**
     * Non-null only while an SDK session runs, and the button handlers test it to see whether a
     * recording is in progress. Only the non-"ch" path sets it, so during a "ch" recording those
     * handlers take their idle branch.
     */
    IOralEvalSDK _oe;
    /**
     * False between onPause and onResume. While false, closeTest neither shows the scoring dialog
     * nor submits "ch" audio, and onStop discards the result.
     */
    private boolean isStarting = true;// 是否需要进行计分判断
    ProgressDialog _pd;
    OutputStream _record;
    private int iswhopause = -1;// 对谁暂停：1、对播放；2、对测试
    /**
     * Set when the previous or next button is pressed during an SDK recording. The jump happens
     * only after onStop's feedback clip finishes, and every other exit from onStop clears both
     * flags.
     */
    private boolean pleaseJumpToLast = false;
    private boolean pleaseJumpToNext = false;
    /**
     * Replaced by the value read from the SDK through reflection when an SDK session starts;
     * chineseAnalysis sends it as the appkey header.
     */
    private String key = "YOUR_APP_KEY";

    /**
     * Hands the layout to the base activity, which drives getIntentData, findIds and initViews.
     */
    public WordActivity() {
        super(R.layout.act_word);
    }

    /**
     * Reads the TransferObj passed under "data". The rest of the class reads tObj without null
     * checks, so this extra is required.
     */
    @Override
    public void getIntentData() {
        tObj = (TransferObj) getIntent().getSerializableExtra("data");
        path = tObj.getFilename() + tObj.getWordsPath() + "/";
        listWord = tObj.getWordes();
    }

    /**
     * Points the SDK factory at a server chosen by the "zh" language code before any session
     * starts. It then binds views and click listeners, and builds image options that show the same
     * placeholder for an empty URI, a failed load and while loading.
     */
    @Override
    public void findIds() {
        // 中文测试
        if ("zh".equals(tObj.getLanguage())) {
            OralEvalSDKFactory.initServerAndPort("demo.edu.hivoice.cn", 14987);
        } else {
            OralEvalSDKFactory.initServerAndPort("", 0);
        }
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_word = (TextView) findViewById(R.id.tv_word);
        tv_phonetic = (TextView) findViewById(R.id.tv_phonetic);
        tv_word_replain = (TextView) findViewById(R.id.tv_word_replain);
        tv_example_sentance = (TextView) findViewById(R.id.tv_example_sentance);
        tv_sentence_num = (TextView) findViewById(R.id.tv_sentence_num);
        tv_total_score = (TextView) findViewById(R.id.tv_total_score);

        ll_start = (LinearLayout) findViewById(R.id.ll_start);
        ll_sentences_study = (LinearLayout) findViewById(R.id.ll_sentences_study);
        ll_example_sentence = (LinearLayout) findViewById(R.id.ll_example_sentence);
        lv_word_study_img = (ListView) findViewById(R.id.lv_word_study_img);

        iv_3g = (ImageView) findViewById(R.id.iv_3g);
        iv_3g_img = (ImageView) findViewById(R.id.iv_3g_img);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);

        iv_search_img = (ImageView) findViewById(R.id.iv_search_img);
        iv_search_img.setOnClickListener(this);

        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_play.setOnClickListener(this);

        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);

        tv_last = (TextView) findViewById(R.id.tv_last);
        tv_last.setOnClickListener(this);

        tv_strat = (TextView) findViewById(R.id.tv_strat);
        tv_strat.setOnClickListener(this);

        tv_pause = (TextView) findViewById(R.id.tv_pause);
        tv_pause.setOnClickListener(this);

        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_end.setOnClickListener(this);

        gif_left = (GifImageView) findViewById(R.id.gif_left);
        gif_right = (GifImageView) findViewById(R.id.gif_right);

        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.ic_bg_3e).showImageOnFail(R.drawable.ic_bg_3e)
                .showImageOnLoading(R.drawable.ic_bg_3e).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Sets the idle GIFs and wires the recorder. Recorder chunks go into the same files/wavPath
     * file that SDK chunks use.
     */
    @Override
    public void initViews() {
        tv_title.setText("单词练习");
        showGif(0, "Monkey.Gif", "0");
        showGif(1, "", "0");
        // Error codes from the recorder are ignored here.
        recordI = new RecordImpl(this, new OnErrorListener() {
            @Override
            public void onError(int errorCode) {
            }
        });
        recordI.setiAudioData(new RecordImpl.IAudioData() {
            @Override
            public void onAudioData(byte[] audioData, int offset, int length) {
                Log.i("ThreeEMobile", "got " + length + " bytes of pcm 录音中......offset:" + offset + "------len：" + length);
                try {
                    if (audioFileOut == null) {
                        audioFileOut = new FileOutputStream(new File(files, wavPath));
                    }
                    audioFileOut.write(audioData, offset, length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // 用作录音文件的保存
        files = new File(ProjectConfig.DIR_YUNZHISHENG);
        // Recording directory is created on first run.
        if (!files.exists()) {
            files.mkdirs();
        }
        // With no words, the list is replaced by an empty one so later size() calls do not throw,
        // and a non-cancelable dialog's only button finishes the activity. refreshView below shows
        // its own dialog for the same case.
        if (null == listWord || listWord.isEmpty()) {
            listWord = new ArrayList<CourseWordsObj>();
            tv_strat.setText("重听");
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setMessage("该单元没有单词可供学习，请返回，可选择其他单元学习！");
            alert.setCancelable(false);
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            alert.show();
        }
        // Adapter over listdata; onActivityResult replaces both the list and the adapter on each
        // restart.
        listdata = new ArrayList<SentenceSubWordsObj>();
        wordAdapter = new LearnWordAdapter(this, listdata, 0);
        lv_word_study_img.setAdapter(wordAdapter);
        // showView(0) resets mPointer to 0 and clears sObj before refreshView reads
        // listWord.get(mPointer).
        showView(0);
        refreshView();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
    }

    /**
     * Handles taps, and is also called directly: toNext calls it with tv_strat and onPause with
     * tv_pause. The current word is looked up by mPointer, and an index out of range falls back to
     * an empty CourseWordsObj.
     */
    @Override
    public void onClick(View v) {

        CourseWordsObj listObj;
        if (null != listWord && !listWord.isEmpty() && mPointer >= 0 && mPointer < listWord.size()) {
            listObj = listWord.get(mPointer);
        } else {
            listObj = new CourseWordsObj();
        }
        switch (v.getId()) {

            case R.id.rl_left:// 左边返回键
                finish();
                break;
            // Pauses whatever is running: the player with iswhopause 1, or the recording through
            // closeTest with iswhopause 2. It then replays with isLink 1, where iv_search_img
            // plays the word and iv_play the example. Since ispause is now true, the replay's
            // completion does not start recording, and the learner resumes with the pause button.
            case R.id.iv_play:// 播放原音
            case R.id.iv_search_img:
                tv_pause.setText("继续");
                ispause = true;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {// 播放中
                    mediaPlayer.pause();
                    iswhopause = 1;
                } else {
                    if (_oe != null) {// 测试中
                        iswhopause = 2;
                        if (timer != null) {
                            timer.cancel();
                        }
                        closeTest();
                    }
                }
                if (v.getId() == R.id.iv_search_img) {
                    playTop(listObj.getLessonId(), CommUtill.replaceUrl(listObj.getContent()), 1, 0);
                } else {
                    playTop(listObj.getLessonId(), CommUtill.replaceUrl(listObj.getExample1()), 1, 1);
                }
                break;
            // Plays the word with isLink 0 and type 0, so playMusic chains word, then example,
            // then word again, then recording. INVISIBLE hides an empty example block but keeps
            // its space.
            case R.id.tv_strat:// 开始学习

                showView(1);
                if (listObj.getExample1().equals("")) {
                    ll_example_sentence.setVisibility(View.INVISIBLE);
                } else {
                    ll_example_sentence.setVisibility(View.VISIBLE);
                }
                playTop(listObj.getLessonId(), CommUtill.replaceUrl(listObj.getContent()), 0, 0);

                break;
            // Toggles pause. Resuming a paused playback replays the word with isLink 1. ispause is
            // flipped at the end of this case, before playback completes, so the completion
            // handler sees false and starts recording. Any other resume, including iswhopause -1,
            // starts a new recording directly.
            case R.id.tv_pause:
                if (ispause) {// 暂停的基础上执行-----继续
                    tv_pause.setText("暂停");
                    if (1 == iswhopause) {// 对播放暂停
                        playTop(listObj.getLessonId(), CommUtill.replaceUrl(listObj.getContent()), 1, 0);
                    } else {// 对录音暂停
                        showGif(1, "", "1");
                        startText();
                    }
                } else {
                    tv_pause.setText("继续");
                    showGif(1, "", "0");// 右侧学生图停止

                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        showGif(0, "Monkey.Gif", "0");
                        iswhopause = 1;
                    } else {
                        if (_oe != null) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            closeTest();
                            iswhopause = 2;
                        }
                    }
                }
                ispause = !ispause;

                break;
            // Does nothing on the first word. During playback it jumps at once; during an SDK
            // recording it stops the recording and leaves the jump to onStop through
            // pleaseJumpToLast.
            case R.id.tv_last:
                // 在播放的基础上----执行
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (mPointer != 0) {
                        stopPlayer();
                        if (mPointer <= listWord.size() - 1) {
                            mPointer--;
                            mPointer--;
                            toNext();
                        }
                    }
                    // 测试时的上一条
                } else {
                    if (_oe != null) {
                        if (mPointer != 0) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            closeTest();
                            pleaseJumpToLast = true;
                        }
                    } else {// 普通状态时点击上一条
                        if (mPointer != 0) {
                            mPointer--;
                            mPointer--;
                            toNext();
                        }
                    }
                }
                break;
            // On the last word this ends the drill instead of advancing. During an SDK recording
            // the move is deferred to onStop through pleaseJumpToNext.
            case R.id.tv_next:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopPlayer();
                    if (mPointer < listWord.size() - 1) {
                        toNext();
                    } else {
                        startWordEnd();
                    }
                    // 在测试阶段点击下一条
                } else {
                    if (_oe != null) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        closeTest();
                        pleaseJumpToNext = true;
                    } else {
                        if (mPointer < listWord.size() - 1) {
                            toNext();
                        } else {
                            startWordEnd();
                        }
                    }
                }
                break;
            // isend makes onStop open the results once a pending score arrives. When nothing is
            // being recorded, the results open immediately.
            case R.id.tv_end:// 学习结束
                showGif(0, "Monkey.Gif", "0");
                isend = true;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopPlayer();
                    startWordEnd();
                } else {
                    if (_oe != null) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        closeTest();
                    } else {
                        startWordEnd();
                    }
                }
                break;
        }

    }

    /**
     * Has no bound check, so callers must keep mPointer + 1 inside listWord. Clicking tv_strat
     * restarts playback for the new word, and the pause state is reset to "not paused".
     */
    public void toNext() {
        mPointer++;
        refreshView();
        ispause = false;
        onClick(tv_strat);
        tv_pause.setText("暂停");
        showGif(1, "", "0");
    }

    /**
     * 切换布局--数字1代表学习界面，0代表开始练习界面
     *
     * @param number
     */
    public void showView(int number) {
        // Both panels are hidden first so exactly one is visible afterwards; any number other than
        // 0 or 1 leaves both hidden. Case 0 also restarts the drill from the first word with no
        // stored results.
        ll_start.setVisibility(View.GONE);
        ll_sentences_study.setVisibility(View.GONE);
        switch (number) {
            case 0:
                ll_start.setVisibility(View.VISIBLE);
                mPointer = 0;
                sObj.clear();
                break;
            case 1:
                ll_sentences_study.setVisibility(View.VISIBLE);
                break;
        }

    }

    protected void refreshView() {
        if (null != listWord && !listWord.isEmpty()) {
            CourseWordsObj mCourse = listWord.get(mPointer);
            refText = mCourse.getContent();
            tv_word.setText("单词：" + refText);
            tv_phonetic.setText("音标：" + CommUtill.getGrammar(mCourse.getPhonetic()));
            tv_word_replain.setText("释义：" + mCourse.getTranslate());
            String imageUrl = "";
            if (!TextUtils.isEmpty(path)) {
                imageUrl = "file://" + path + mCourse.getLessonId() + "/" + mCourse.getPicture();
            }
            ImageLoader.getInstance().displayImage(imageUrl, iv_3g, options);
            ImageLoader.getInstance().displayImage(imageUrl, iv_3g_img, options);

            String example1 = mCourse.getExample1();
            int start = example1.toLowerCase().indexOf(refText.toLowerCase());
            SpannableStringBuilder mExample1 = new SpannableStringBuilder();
            mExample1.append(example1 + " ");

            if (start >= 0) {
                mExample1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mainColor)), start, mCourse.getContent().length() + start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tv_example_sentance.setText(mExample1);
            } else {
                tv_example_sentance.setText(example1);
            }
        } else {
            DialogUtil.getAlertDialog(this, "该单元没有单词可供学习，请返回，可选择其他单元学习！", "ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
            return;
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {

    }

    /**
     * Reuses or creates the player and resets it before setting the source; prepare() is
     * synchronous. With isLink 0, finishing the word (type 0) plays the example, or starts
     * recording if there is none, and finishing the example (type 1) replays the word with isLink
     * 1. With isLink 1, finishing starts recording unless paused. If the file cannot be opened,
     * the IOException is only logged, nothing plays and the chain stops.
     */
    public void playMusic(final String fileUrl, final int isLink, final int type) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            File file = new File(fileUrl);
            FileInputStream fis = new FileInputStream(file);
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (isLink == 0) {
                        CourseWordsObj listObj = listWord.get(mPointer);
                        if (type == 0) {
                            if (listObj.getExample1().equals("")) {
                                stopPlayer();
                                showGif(0, "Monkey.Gif", "0");
                                if (!ispause) {
                                    showGif(1, "", "1");
                                    startText();
                                }
                            } else {
                                playTop(listObj.getLessonId(), CommUtill.replaceUrl(listObj.getExample1()), 0, 1);
                            }

                        } else {
                            playTop(listObj.getLessonId(), CommUtill.replaceUrl(listObj.getContent()), 1, 0);
                        }
                    } else {
                        stopPlayer();
                        showGif(0, "Monkey.Gif", "0");
                        if (!ispause) {
                            showGif(1, "", "1");
                            startText();

                        }
                    }
                }
            });
        } catch (IOException e) {
            // 如果没有找到文件播放失败
            e.printStackTrace();
        }
    }// 播放音频结束

    // 开始监听
    public void startText() {
        if ("ch".equals(tObj.getLanguage())) {// 中文录音评测
            if (recordI.getStateRecording()) {
                return;
            }
            startTimer();
            iv_recording.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(refText)) {
                Toast.makeText(this, "测试文本为空", Toast.LENGTH_LONG).show();
                return;
            }
            // 设置录音的录音路径
            wavPath = "Word.mp3";
            String sdcard = Environment.getExternalStorageState();
            if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
                File audioFile = new File(files, wavPath);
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
            if ("ch".equals(tObj.getLanguage())) {
                // record() blocks until stopped: it runs on its own thread, which chineseAnalysis() waits for
                recordThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        recordI.record();
                    }
                });
                recordThread.start();
            }
        } else {// 英文录音评测
            if (_oe != null) {
                return;
            }
            detailsObj = null;
            startTimer();
            if (TextUtils.isEmpty(refText)) {
                Toast.makeText(this, "测试文本为空", Toast.LENGTH_LONG).show();
                return;
            }
            iv_recording.setVisibility(View.VISIBLE);

            OralEvalSDKFactory.StartConfig cfg = getCfg(refText);
            if (cfg != null) {
                _oe = OralEvalSDKFactory.start(this, cfg, this);
                try {
                    // Reads the SDK's key by reflection, stores it in key and shows its last six
                    // characters as the title. Any failure, including a key shorter than six
                    // characters, is logged and the title is left unchanged.
                    Method m = _oe.getClass().getMethod("getAppKey");
                    String appKey = (String) m.invoke(_oe);
                    key = appKey;
                    Log.e("TAG", "getAppKey");
                    appKey = appKey.substring(appKey.length() - 6, appKey.length());
                    setTitle(appKey);
                } catch (Exception e) {
                    Log.e("test", "getting appkey", e);
                }
                // 设置录音的录音路径
                wavPath = "Word.mp3";
                String sdcard = Environment.getExternalStorageState();
                if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
                    File audioFile = new File(files, wavPath);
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
                    return;
                }
            }
        }
    }

    // 固定录音时长，到时自动结束录音
    public void startTimer() {
        refText.split(" ");
        // Total window is 4200 + 1400 = 5600 ms; ticks are ignored and only onFinish acts, by
        // stopping the recording.
        timer = new CountDownTimer(4200 + 1400, 1000) {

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

    // 结束录音
    public void closeTest() {
        if ("ch".equals(tObj.getLanguage())) {// 中文录音评测
            iv_recording.setVisibility(View.GONE);
            if (recordI.getStateRecording()) {
                recordI.stop();
                if (isStarting) {
                    _pd = new ProgressDialog(this);
                    _pd.setMessage("正在打分,请稍后");
                    _pd.setCanceledOnTouchOutside(false);
                    _pd.show();
                    chineseAnalysis();
                }
            } else {
                if (!isError) {
                    showToast("还未开始测试");
                }
            }
            this.isError = false;
            stopPlayer();
            showGif(0, "Monkey.Gif", "0");
            iv_recording.setVisibility(View.GONE);
        } else {
            iv_recording.setVisibility(View.GONE);
            if (_oe != null) {
                _oe.stop();
                _oe = null;
                if (isStarting) {
                    _pd = new ProgressDialog(this);
                    _pd.setMessage("正在打分,请稍后");
                    _pd.setCanceledOnTouchOutside(false);
                    _pd.show();
                }
            } else {
                if (!isError) {
                    showToast("还未开始测试");
                }
            }
            this.isError = false;
            stopPlayer();
            showGif(0, "Monkey.Gif", "0");
            iv_recording.setVisibility(View.GONE);
        }
    }

    // 训练结束
    public void startWordEnd() {
        stopPlayer();
        TransferObj tsObj = new TransferObj();
        tsObj.setDetails(sObj);
        tsObj.setNumber(listWord.size());
        tsObj.setLessonid(tObj.getLessonid());
        tv_sentence_num.setText("");
        startActivityForResult(WordResultActivity.class, tsObj, 1);
    }

    /**
     * Returns silently when the lesson id or file name is empty. For example, lesson "L1" and name
     * "apple" play path + "L1/apple.mp3", and with mPointer 2 of 10 words the counter reads
     * "3/10".
     */
    public void playTop(String pointer, String url, int isLink, int type) {
        if (TextUtils.isEmpty(pointer) || TextUtils.isEmpty(url)) {
            return;
        }
        this.playMusic(path + pointer + "/" + url.trim() + ".mp3", isLink, type);
        tv_sentence_num.setText((mPointer + 1) + "/" + listWord.size());
        showGif(0, "Monkey.Gif", "1");
    }

    /**
     * VAD is off, so only the timer or a button press ends the recording. MP3 audio, buffer
     * logging, a score factor of 1.0 and serviceType are requested.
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
        cfg.setScoreAdjuest(1.0f);
        cfg.setServiceType(serviceType);
        return cfg;
    }

    @Override
    public void onStart(IOralEvalSDK who, int audioId) {
    }

    /**
     * May be called from an SDK thread or from chineseAnalysis's thread, so all work is posted to
     * the UI thread. Setting isError stops the next closeTest from showing its "not started"
     * toast. The session, scoring dialog and audio stream are released, and any pending previous
     * or next jump is dropped.
     */
    @Override
    public void onError(IOralEvalSDK who, final SDKError error, final IOralEvalSDK.OfflineSDKError offError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isError = true;
                if ("Network".equals(error.category.name())) {
                    showToast("网络出现异常，请检查网络连接");
                } else if (error.errno == SDKError.ERRNO_MIC) {
                    showToast("请给应用授权录音(:");

                } else {
                    showToast("录音失败，错误码：" + error.errno);
                }
                _oe = null;
                if (_pd != null && _pd.isShowing()) {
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
                pleaseJumpToNext = false;
                pleaseJumpToLast = false;
            }
        });

    }

    /*
     * who:评测对象 skevent:评测结果
     */
    @Override
    public void onStop(final IOralEvalSDK who, String skevent, boolean offline, final String sessionId, final IOralEvalSDK.EndReason stoptype) {
        // 中文录音结束后先提交在线分析，分析结果以"chinese_practice"标记回传到这里
        if (sessionId.equals("chinese_practice") || !"ch".equals(tObj.getLanguage())) {
            final String result = skevent;
            Activity activity = ApplicationEx.getInstance().getActivityManager().currentActivity();
            if (activity == null) {
                pleaseJumpToNext = false;
                pleaseJumpToLast = false;
            } else {
                if (!activity.getClass().equals(WordActivity.class)) {
                    pleaseJumpToNext = false;
                    pleaseJumpToLast = false;
                } else {
                    if (!isStarting) {
                        pleaseJumpToNext = false;
                        pleaseJumpToLast = false;
                    } else {
                        if (audioFileOut != null) {
                            try {
                                audioFileOut.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            audioFileOut = null;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_recording.setVisibility(View.GONE);
                                _oe = null;
                                File audioFile = new File(files, wavPath);
                                // A recording under 2000 bytes only triggers a warning; scoring
                                // still proceeds.
                                if (audioFile.exists() && audioFile.length() < 2000) {
                                    showToast("说话时间过短");
                                }
                                if (_pd != null) {
                                    if (_pd.isShowing()) {
                                        _pd.dismiss();
                                    }
                                    _pd = null;
                                }
                                // An empty reply or one without lines dismisses the dialog and
                                // does nothing else, leaving the jump flags as they were.
                                if (result.isEmpty() == false) {
                                    Gson gson = new Gson();
                                    JsonReader reader = new JsonReader(new StringReader(result));
                                    reader.setLenient(true);
                                    // Parsed leniently, so slightly malformed JSON from either
                                    // scoring path can still load; only the first line's score is
                                    // used.
                                    resultObj = gson.fromJson(reader, SingleSentenceObj.class);
                                    if (null != resultObj && null != resultObj.getLines() && !resultObj.getLines().isEmpty() && resultObj.getLines().size() > 0) {
                                        sentenceLinesObj = resultObj.getLines().get(0);
                                        final int mScore = StrParseUtil.parseInt(sentenceLinesObj.getScore());
                                        tv_total_score.setText("获得总分：" + mScore);
                                        // 音量太小，判定失败
                                        if (mScore == 0) {
                                            showToast("音量偏低，可能原因：麦克风位置太远或录音音量太大，请调整麦克风位置和录音音量\n单词" + listWord.get(mPointer).getContent() + "得了" + mScore + "分，未到70分，请重读...");
                                        }
                                        listdata.clear();
                                        // When several entries have type "2", the last one wins
                                        // and becomes detailsObj.
                                        for (int i = 0; null != sentenceLinesObj.getWords() && i < sentenceLinesObj.getWords().size(); i++) {
                                            if ("2".equals(sentenceLinesObj.getWords().get(i).getType())) {
                                                detailsObj = sentenceLinesObj.getWords().get(i);
                                            }
                                        }
                                        if (detailsObj != null) {
                                            detailsObj.setScore("" + mScore);//单词分数更新
                                            ArrayList<SentenceSubWordsObj> staticsObj = detailsObj.getSubwords();
                                            if (null != staticsObj && !staticsObj.isEmpty()) {
                                                listdata.addAll(staticsObj);
                                            }
                                            // Stored under the word index, so a rescored word,
                                            // such as key "3", replaces its earlier result.
                                            sObj.put("" + mPointer, detailsObj);
                                        }
                                        wordAdapter.notifyDataSetChanged();
                                        CourseWordsObj cwObj = listWord.get(mPointer);
                                        // Only scores of 30 or more are reported to the
                                        // achievement service, along with the raw reply and the
                                        // word id.
                                        if (mScore >= 30) {// 单个单词分数大于30，插入成就表
                                            InterfaceTask.getInstance().getwordachive(WordActivity.this, WordActivity.this, result, cwObj.getWordsId());
                                        }
                                        // isend opens the results at once, and ispause skips
                                        // feedback and any move; in both cases pending jumps are
                                        // cleared.
                                        if (isend) {
                                            startWordEnd();
                                            isend = false;
                                            pleaseJumpToNext = false;
                                            pleaseJumpToLast = false;
                                        } else if (ispause) {// 暂停---下一句，上一句也要允许执行
                                            pleaseJumpToNext = false;
                                            pleaseJumpToLast = false;
                                        } else {
                                            // Picks the feedback clip from the score: 85 and up is
                                            // excellent, 70 to 84 is good, and below 70 is the
                                            // retry clip.
                                            if (mScore >= 85) {
                                                playMusic(R.raw.excellent);
                                            } else if (mScore >= 70) {
                                                playMusic(R.raw.good);
                                            } else if (mScore < 70) {
                                                playMusic(R.raw.youcandobetter);
                                            }
                                            // Replaces the completion listener of the player
                                            // started by playMusic(int), so the next step waits
                                            // for the feedback clip. For example, a score of 72
                                            // with no flags on word 4 of 10 goes to word 5, while
                                            // 60 shows the retry toast and replays the word with
                                            // isLink 1 so recording restarts.
                                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mediaPlayer) {
                                                    stopPlayer();
                                                    if (pleaseJumpToLast) {
                                                        mPointer--;
                                                        mPointer--;
                                                        toNext();
                                                    } else if (pleaseJumpToNext) {// 点击过下一句，默认跳转下一句
                                                        // A pending next on the last word ends the drill
                                                        // rather than moving past the list.
                                                        if (mPointer >= listWord.size() - 1) {
                                                            startWordEnd();
                                                        } else {
                                                            toNext();
                                                        }
                                                    } else {// 默认自动跳转下一句或重读
                                                        if (mScore >= 70) {
                                                            if (mPointer >= listWord.size() - 1) {
                                                                startWordEnd();
                                                            } else {
                                                                toNext();
                                                            }
                                                        } else {
                                                            showToast("未到70分，请重读…");
                                                            playTop(listWord.get(mPointer).getLessonId(), CommUtill.replaceUrl(listWord.get(mPointer).getContent()), 1, 0);
                                                        }
                                                    }
                                                    pleaseJumpToNext = false;
                                                    pleaseJumpToLast = false;
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } else if ("ch".equals(tObj.getLanguage())) {
            chineseAnalysis();
        }

    }

    @Override
    public void onVolume(IOralEvalSDK who, int volume) {
    }

    /**
     * SDK audio callback; chunks are appended in order to files/wavPath. The stream is opened
     * without append, so each recording overwrites the previous file once audioFileOut has been
     * reset to null.
     */
    @Override
    public void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] audioData, int offset, int length) {
        Log.i("ThreeEMobile", "got " + length + " bytes of pcm 录音中......offset:" + offset + "------len：" + length);
        try {
            if (audioFileOut == null) {
                audioFileOut = new FileOutputStream(new File(files, wavPath));
            }
            audioFileOut.write(audioData, offset, length);// 从offset开始写入length个字节
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player entirely, so the next playMusic call creates a new one; it is safe to
     * call when nothing is playing.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * Re-enables scoring and drops any session reference or dialog left from before the pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopPlayer();
        isStarting = true;
        _oe = null;

        if (_pd != null && _pd.isShowing()) {
            _pd.dismiss();
            _pd = null;
        }
    }

    /**
     * isStarting is cleared before the simulated pause press, so the closeTest it triggers shows
     * no dialog and any result that arrives is discarded. The remaining timer and SDK session are
     * then stopped.
     */
    @Override
    protected void onPause() {
        showGif(0, "Monkey.Gif", "0");
        isStarting = false;
        if (!ispause) {
            onClick(tv_pause);
        }
        if (timer != null) {
            timer.cancel();
        }
        if (_oe != null) {
            _oe.stop();
            _oe = null;
        }
        super.onPause();
    }

    /**
     * Always resets the right GIF to "Student.Gif" state "0" first, then sets the left GIF
     * (position 0) from name and type, or the right GIF (position 1) with type, where name is
     * ignored. Callers pass "1" while audio plays or recording runs and "0" when idle.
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
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any return from WordResultActivity, whatever its result code, resets the drill to the start
     * screen with mPointer 0, no stored results, cleared pause state and a fresh, empty subword
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            showView(0);
            isend = false;
            ispause = false;
            tv_pause.setText("暂停");
            iswhopause = -1;
            refreshView();
            tv_total_score.setText("获得总分：");
            listdata = new ArrayList<SentenceSubWordsObj>();
            wordAdapter = new LearnWordAdapter(this, listdata, 0);
            lv_word_study_img.setAdapter(wordAdapter);
        }

    }

    /**
     * Set by onError and read then cleared by closeTest, which suppresses one "not started" toast
     * after an error.
     */
    public boolean isError = false;

    /**
     * 中文分析测试
     */
    private void chineseAnalysis() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    if (recordThread != null) recordThread.join();// record.pcm is complete once record() has returned
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                HttpClient httpclient = new DefaultHttpClient();// 开启一个客户端
                // HTTP请求
                HttpPost httpPost = new HttpPost("http://demo.edu.hivoice.cn:14986/eval/pcm");
                MultipartEntity customMultiPartEntity = new MultipartEntity();

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Version", "1");
                    jsonObject.put("DisplayText", refText);
                    jsonObject.put("Language", "cn");
                    customMultiPartEntity.addPart("mode", new StringBody(serviceType, Charset.forName("UTF-8")));
                    Log.e("TAG", (jsonObject.toString()));
                    customMultiPartEntity.addPart("text", new StringBody(jsonObject.toString(), Charset.forName("UTF-8")));
                    String file_str = ProjectConfig.DIR_AUDIO + "/record.pcm";
                    ContentBody fileBody = new FileBody(new File(file_str));
                    customMultiPartEntity.addPart("voice", fileBody);
                    httpPost.setEntity(customMultiPartEntity);
                    String uuid_str = UUID.randomUUID().toString();
                    httpPost.setHeader("session-id", uuid_str);
                    httpPost.setHeader("appkey", key);
                    httpPost.setHeader("device-id", "userid");
                    httpPost.setHeader("X-EngineType", "oral.zh_CH");
                    HttpResponse response = httpclient.execute(httpPost);
                    if (null != response && response.getStatusLine().getStatusCode() == 200) {
                        final String text = EntityUtils.toString(response.getEntity(), "UTF-8");
                        Log.e("response", text);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onStop(null, text, false, "chinese_practice", null);
                            }
                        });
                    } else {
                        onError(null, new SDKError(SDKError.Category.Server, response.getStatusLine().getStatusCode(), null), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(null, new SDKError(SDKError.Category.Network, SDKError.ERRNO_NETWORK, String.valueOf(e)), null);
                }
                httpclient.getConnectionManager().shutdown();// 关闭客户端
            }
        }.start();// 开启线程
    }

    static final JsonParser PARSER = new JsonParser();
    static final Gson GSON = new Gson();
}
