/*
 * Runs one timed oral-reading attempt for a competition entry, then opens a results screen with
 * the score. The passage comes in through the intent, and its word count sets the countdown
 * length. Entries whose language is "ch" are recorded locally on a worker thread and uploaded by
 * HTTP for scoring when the attempt ends. Any other language streams through the evaluation SDK,
 * which calls back into this class. Both routes end in onStop, which builds a TransferObj and
 * launches MatchResultsActivity. The ending can come from the finish button or from the timer
 * running out, and the outcome can be a result or an onError report.
 */
package com.zenvidex.univthreemobile.activity.Learn.Competition;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.model.EssayObj;
import com.zenvidex.univthreemobile.model.EssayResultObj;
import com.zenvidex.univthreemobile.model.RaceInfoObj;
import com.zenvidex.univthreemobile.model.SentenceDetailsObj;
import com.zenvidex.univthreemobile.model.SentenceLinesObj;
import com.zenvidex.univthreemobile.model.SingleSentenceObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.utils.CommUtill;
import com.zenvidex.univthreemobile.utils.OnErrorListener;
import com.zenvidex.univthreemobile.utils.record.RecordImpl;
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
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public class OralGameActivity extends BaseProtocolActivity implements IOralEvalSDK.ICallback{
	/**
	 * Shared across instances; getContent serialises its summary with GSON.
	 */
	static final JsonParser PARSER = new JsonParser();
	static final Gson GSON = new Gson();
	
	/**
	 * Active SDK session, or null when none is running; startTest only starts a new one while this
	 * is null.
	 */
	IOralEvalSDK _oe;
	ProgressDialog _pd;
	OutputStream _record;
	private RaceInfoObj mObj;
	private RecordImpl recordI;
	private Thread recordThread;

	private TextView tv_start_test,tv_title;
	private TextView tv_passpage,tv_finish;

	/**
	 * Countdown length in seconds, derived in getIntentData.
	 */
	private int mContentSize = 0;
	/**
	 * Passage text after cleanup; the SDK config and the HTTP upload both use it.
	 */
	private String retText = "";
	private CountDownTimer timer;
	private GifImageView gif_right;
	private ImageView iv_recording;
	private RelativeLayout rl_left;
	private String audioName= "";
	private File files;
	private SingleSentenceObj resultsObj;
	private String content = "";
	/**
	 * Audio paths, newest first, because each attempt inserts at index 0.
	 */
	private ArrayList<String> wavPath = new ArrayList<String>();
	/**
	 * Sent both as the SDK service type and as the "mode" part of the HTTP upload.
	 */
	private String serviceType = "C";
	/**
	 * Set by onError so that the closeTest that follows does not also show the "not started"
	 * toast.
	 */
	public boolean isError = false;
	
	/**
	 * Opened lazily by the first audio chunk and closed in onStop or onError.
	 */
	private FileOutputStream audioFileOut;

	public OralGameActivity() {
		super(R.layout.act_oral_game);
	}
	
	@Override
	public void getIntentData() {
		mObj = (RaceInfoObj) getIntent().getSerializableExtra("data");
		// Allows five seconds plus 0.6 s per space-separated word, truncated. For example, 10
		// words give 5 + 6 = 11 s, and 7 words give 5 + (int)4.2 = 9 s.
		mContentSize = 5 + (int)(mObj.getContent().split(" ").length*0.6);
	}
	
	@Override
	public void findIds() {
		// Configures the SDK factory before initViews calls startTest.
		OralEvalSDKFactory.initServerAndPort("", 0);
		iv_recording = (ImageView) findViewById(R.id.iv_recording);
		gif_right = (GifImageView) findViewById(R.id.gif_right);
		tv_passpage = (TextView) findViewById(R.id.tv_passpage);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_start_test = (TextView) findViewById(R.id.tv_start_test);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		// Stops the countdown first so that its onFinish cannot run closeTest a second time.
		tv_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (timer!=null) {
					timer.cancel();
				}
				closeTest();
			}
		});
	}

	@Override
	public void initViews() {
		recordI = new RecordImpl(this, new OnErrorListener() {
			
			@Override
			public void onError(int errorCode) {
				
			}
		});
		// Recorder chunks go to the same file that the SDK's onAudioData writes to, named by
		// audioName.
		recordI.setiAudioData(new RecordImpl.IAudioData() {
			
			@Override
			public void onAudioData(byte[] data, int offset, int len) {
				Log.i("ThreeEMobile", "got " + len + " bytes of pcm " + "录音中......"+"offset:"+offset+"------len："+len);
				try {
					if (null==audioFileOut) {
						audioFileOut = new FileOutputStream(new File(files,audioName));
					}
					audioFileOut.write(data, offset, len);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// Creates the storage directory before startTest names a file inside it.
		files = new File(ProjectConfig.DIR_YUNZHISHENG);
		if (!files.exists()) {
			files.mkdirs();
		}
		// showView must run first, because startTest reads the retText that showView fills.
		showView();
		startTest();
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		
	}

	private void showView() {
		showGif("0");
		iv_recording.setVisibility(View.GONE);
		tv_start_test.setVisibility(View.GONE);
		// Removes the literal two-character sequences backslash-r and backslash-n, not real line
		// breaks.
		retText = mObj.getContent().replace("\\r","").replace("\\n", "");
		tv_passpage.setText(retText);
		// The screen shows the text before this transform; scoring uses the text after it.
		retText = CommUtill.replaces(retText);
		tv_title.setText(mObj.getRacename());
	}
	
	public void startTest() {
		if ("ch".equals(mObj.getLanguage())) {
			// Does nothing while a recording is already in progress, so a repeated call cannot
			// start a second recorder.
			if (!recordI.getStateRecording()) {
				if (TextUtils.isEmpty(retText)) {
					Toast.makeText(this, "测试文本为空", Toast.LENGTH_LONG).show();
				}else{
					// Timestamp names keep each attempt's file separate inside the shared
					// directory.
					audioName= System.currentTimeMillis()+".mp3";
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						File audioFile = new File(files,audioName);
						if (!audioFile.exists()) {
							try {
								audioFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						wavPath.add(0, ProjectConfig.DIR_YUNZHISHENG+audioName);
					} else {
						Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
					}
					if ("ch".equals(mObj.getLanguage())) {
						// record() runs on its own thread, and chineseAnalysis later joins this
						// thread before uploading.
						recordThread = new Thread() { public void run() { recordI.record(); } };
						recordThread.start();
						startTimer();
					}
				}
			}
		}else{
			if (null == _oe) {
				if (TextUtils.isEmpty(retText)) {
					Toast.makeText(this, "测试文本为空", Toast.LENGTH_LONG).show();
				} else {
					OralEvalSDKFactory.StartConfig cfg = getCfg(retText);
					if (null != cfg) {
						// The SDK reports back through this activity's ICallback methods.
						_oe = OralEvalSDKFactory.start(this, cfg, this);
						startTimer();
						try {
					        // Reads the key by reflection, because the interface does not declare
					        // getAppKey. Any failure, including a key shorter than six characters,
					        // is logged and skipped.
					        Method m = _oe.getClass().getMethod("getAppKey");
					        String appKey = (String)m.invoke(_oe);
					        appKey = appKey.substring(appKey.length()-6, appKey.length());
					        this.setTitle(appKey);
					    } catch (Exception e) {
					        Log.e("test", "getting appkey", e);
					    }
						audioName= System.currentTimeMillis()+".mp3";
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File audioFile = new File(files,audioName);
							if (!audioFile.exists()) {
								try {
									audioFile.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							wavPath.add(0, ProjectConfig.DIR_YUNZHISHENG+audioName);
						} else {
							Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
	
	public void startTimer() {
		// For example, mContentSize 11 gives an 11000 ms countdown that ticks once per second.
		this.timer = new CountDownTimer(mContentSize*1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_start_test.setText("倒计时"+millisUntilFinished/1000+"s");
				tv_finish.setText("完成比赛"+"("+millisUntilFinished/1000+"s)");
			}
			
			@Override
			public void onFinish() {
				// Running out of time ends the attempt exactly as the finish button does.
				closeTest();
			}
		};
		this.timer.start();
	}
	
	public void closeTest() {
		if ("ch".equals(mObj.getLanguage())) {
			if (recordI.getStateRecording()) {
				recordI.stop();
				// Starts the upload on a worker thread; the dialog shown next is dismissed by
				// onStop or onError.
				chineseAnalysis();
				_pd = new ProgressDialog(this);
				_pd.setMessage("正在打分,请稍后");
				_pd.setCanceledOnTouchOutside(false);
				_pd.show();
			}else{
				// When onError has already reported a failure, the generic "not started" message
				// is suppressed.
				if (!isError) {
					showToast("还未开始测试");
				}
			}
			// Reset here so that a later closeTest shows the normal toast again.
			isError = false;
			showGif("0");
			iv_recording.setVisibility(View.GONE);
			tv_start_test.setVisibility(View.GONE);
		}else{
			if (null != _oe) {
				// Clearing _oe means onPause and the onError callbacks will not stop this session
				// a second time.
				_oe.stop();
				_oe = null;
				_pd = new ProgressDialog(this);
				_pd.setMessage("正在打分,请稍后");
				_pd.setCanceledOnTouchOutside(false);
				_pd.show();
			}else{
				if (!isError) {
					showToast("还未开始测试");
				}
			}
			isError = false;
			showGif("0");
			iv_recording.setVisibility(View.GONE);
			tv_start_test.setVisibility(View.GONE);
		}
	}
	
	private OralEvalSDKFactory.StartConfig getCfg(String txt) {
		OralEvalSDKFactory.StartConfig cfg = new OralEvalSDKFactory.StartConfig(txt);
		Log.d("test", "正在使用mic正常录音评测");
		// Also switches the UI into recording mode, so calling this method has a visible effect.
		showGif("1");
		iv_recording.setVisibility(View.VISIBLE);
		// Voice-activity detection is off, so only the timer or the user ends the session.
		cfg.setVadEnable(false);
		cfg.setVadAfterMs(5000);
		cfg.setVadBeforeMs(5000);
		cfg.setBufferLog(true);
		cfg.setMp3Audio(true);
		cfg.setScoreAdjuest(1.0F);
		cfg.setServiceType(this.serviceType);
		return cfg;
	}
	
	
	@Override
	public void onStart(IOralEvalSDK who, int idx) {
	}

	@Override
	public void onError(IOralEvalSDK who, final SDKError error, IOralEvalSDK.OfflineSDKError offlineError) {
		// Called from SDK threads and from the chineseAnalysis worker, so all UI and state work is
		// posted to the main thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				isError = true;
				// Network failures get a connectivity message; every other category shows its
				// error number.
				if ("Network".equals(error.category.name())) {
					showToast("网络出现异常，请检查网络连接");
				}else{
					showToast("录音失败，错误码："+error.errno);
				}
				_oe = null;
				if (_pd != null) {
					_pd.dismiss();
					_pd = null;
				}
				// Closes the partly written audio file so the next attempt opens a new stream.
				if (audioFileOut!=null) {
					try {
						audioFileOut.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					audioFileOut = null;
				}
				if (timer!=null) {
					timer.cancel();
				}
				showGif("0");
				iv_recording.setVisibility(View.GONE);
				tv_start_test.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onStop(IOralEvalSDK who, final String result, boolean isLocalResult, String bizId, IOralEvalSDK.EndReason stoptype) {
		// Accepts results from the HTTP path, marked by bizId "chinese_practice", and from the SDK
		// path, marked by a non-"ch" language.
		if("chinese_practice".equals(bizId)||!"ch".equals(mObj.getLanguage())){
			// Drops the result when this activity is no longer in front, so no results screen
			// opens over another page.
			Activity activity = ApplicationEx.getInstance().getActivityManager()
							.currentActivity();
			if (activity == null)
				return;
			if (!activity.getClass().equals(OralGameActivity.class))
				return;
			
			// Closed before the size check below, so the file length reflects every chunk written.
			if (audioFileOut!=null) {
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
					if (!result.isEmpty()  ) {
						try {
							Gson gson = new Gson();
							JsonReader reader = new JsonReader(new StringReader(result));
							// Lenient mode tolerates minor JSON syntax deviations in the scoring
							// response.
							reader.setLenient(true);
							resultsObj = gson.fromJson(reader, SingleSentenceObj.class);
							
							// getContent is reached only with at least one line, so its averages
							// never divide by zero.
							if (null != resultsObj && null != resultsObj.getLines() && !resultsObj.getLines().isEmpty()) {
								content = getContent(resultsObj.getLines());
							}
							TransferObj tfObj = new TransferObj();
							tfObj.setSinglesentence(resultsObj);
							tfObj.setWavPath(wavPath);
							// With no lines, content stays "" and the results screen receives
							// {"parts":[]}.
							content = "{\"parts\":[" + content + "]}";
							tfObj.setContent(content);
							tfObj.setPointcasetype("5");
							tfObj.setRanceinfo(mObj);
							// Request code 101 is what onActivityResult matches on.
							startActivityForResult(MatchResultsActivity.class,tfObj,101);
						} catch (Exception e) {};
					}
					_oe = null;
					File file = new File(files,audioName);
					// The file is checked on both routes, but only onAudioData chunks are written
					// to it.
					if (file.exists()&&file.length()<2000) {//音频文件小于2k,属于说话时间太短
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
	
	/**
	 * Sums the pronunciation, fluency and integrity of each line and averages them with integer
	 * division. For example, pronunciation values 80 and 75 give 155 / 2 = 77. The overall score
	 * and version come from resultsObj, which onStop must have set first.
	 */
	public String getContent(ArrayList<SentenceLinesObj> sentenceLinesObj) {
		EssayObj eResult = new EssayObj();
		eResult.setVersion(resultsObj.getVersion());
		EssayResultObj esResult = new EssayResultObj();
		esResult.setOverall(resultsObj.getScore());
		int sPron =0,sFluency = 0,sIntegrity = 0;
		for (int i = 0; i < sentenceLinesObj.size(); i++) {
			sPron +=StrParseUtil.parseInt(sentenceLinesObj.get(i).getPronunciation());
			sFluency +=StrParseUtil.parseInt(sentenceLinesObj.get(i).getFluency());
			sIntegrity +=StrParseUtil.parseInt(sentenceLinesObj.get(i).getIntegrity());
		}
		sPron /= sentenceLinesObj.size();
		sFluency /= sentenceLinesObj.size();
		sIntegrity /= sentenceLinesObj.size();
		esResult.setIntegrity(""+sIntegrity);
		esResult.setPron(""+sPron);
		esResult.setFluency(""+sFluency);
		ArrayList<SentenceDetailsObj> mSentenceList = new ArrayList<>();
		// Builds one detail entry per line, with its text, integer score and float begin and end
		// times.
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
	public void onTaskFail(BaseModel result) {
		
	}

	@Override
	public void onVolume(IOralEvalSDK who, int volume) {
	}

	/**
	 * SDK audio chunks are appended in the order they arrive.
	 */
	@Override
	public void onAudioData(IOralEvalSDK who, byte[] data, int offset, int len) {
		Log.i("ThreeEMobile", "got " + len + " bytes of pcm " + "录音中......"+"offset:"+offset+"------len："+len);
		try {
			if (null==audioFileOut) {
				audioFileOut = new FileOutputStream(new File(files,audioName));
			}
			audioFileOut.write(data, offset, len);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes "1" while recording and "0" when idle.
	 */
	public void showGif(String type){
		try {
			gif_right.setImageDrawable(CommUtill.getRightGif(this,"Student.Gif",type));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends the countdown and the SDK session; the local recorder is not
		// stopped here.
		if (timer!=null) {
			timer.cancel();
		}
		if (_oe != null) {
			_oe.stop();
			_oe = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the result, the results screen closing also closes this activity. A RESULT_OK
		// is passed on to the caller.
		if (requestCode ==101) {
			if (resultCode==RESULT_OK) {
				setResult(RESULT_OK);
			}
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Deletes the whole recording directory, including every file listed in wavPath.
		File yunzhishengFile = new File(ProjectConfig.DIR_YUNZHISHENG);
		if (yunzhishengFile.exists()) {
			CommUtill.delete(yunzhishengFile);
		}
		super.onDestroy();
	}
	
	private void chineseAnalysis(){
		new Thread() {
			@Override
			public void run() {
				super.run();
				// 创建httpClient对象
				HttpClient httpclient = new DefaultHttpClient();
				// 创建httpPost对象
				HttpPost httpPost = new HttpPost("http://demo.edu.hivoice.cn:14986/eval/pcm");


				MultipartEntity customMultiPartEntity = new MultipartEntity();
				try {
					// Waits until record() returns, so the recorder has finished before the upload
					// starts.
					recordThread.join();
					// Describes the passage for the scorer: version, display text and language
					// "cn".
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("Version", "1");
					jsonObject.put("DisplayText", retText);
					jsonObject.put("Language", "cn");
					customMultiPartEntity.addPart(
							"mode",
							new StringBody(serviceType, Charset
									.forName("UTF-8")));
					Log.e("TAG", jsonObject.toString());
									customMultiPartEntity.addPart(
											"text",
											new StringBody(jsonObject
													.toString(), Charset
													.forName("UTF-8")));
									// The uploaded audio is the recorder's PCM file in DIR_AUDIO,
									// not the file named by audioName.
									String file_str = ProjectConfig.DIR_AUDIO+ "/record.pcm";
					ContentBody fileBody = new FileBody(new File(file_str));
					customMultiPartEntity.addPart("voice", fileBody);
					httpPost.setEntity(customMultiPartEntity);
					// Each upload gets a new random session id.
					String uuid_str = UUID.randomUUID().toString();

					httpPost.setHeader("session-id", uuid_str);
					httpPost.setHeader("appkey",
							"YOUR_APP_KEY");
					httpPost.setHeader("device-id", "userid");
					httpPost.setHeader("X-EngineType", "oral.zh_CH");

					// httpClient对象调用execute方法 并将响应结果赋值给httpResponse
					HttpResponse response = httpclient.execute(httpPost);
					// Only HTTP 200 counts as success; its body is treated like an SDK result.
					if (null != response
							&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String text = EntityUtils.toString(response.getEntity(),
								"UTF-8");
						Log.e("response", text);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The marker bizId lets onStop accept this "ch" result.
								onStop(null, text, false, "chinese_practice", null);
							}
						});						
					} else {
						// onError closes the scoring dialog and tells the user
						onError(null, new SDKError(SDKError.Category.Server, response.getStatusLine().getStatusCode(), "eval/pcm"), null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions from the join, the request or reading the body are all reported
					// as network errors.
					onError(null, new SDKError(SDKError.Category.Network, SDKError.ERRNO_NETWORK, e.toString()), null);
				}
				// Runs after success and after both failure paths, releasing the client's
				// connections.
				httpclient.getConnectionManager().shutdown();
			}
		}.start();
	}
}
