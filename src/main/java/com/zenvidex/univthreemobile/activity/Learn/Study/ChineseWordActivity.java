/*
 * Records speech to a fixed PCM file, plays it back and sends it to a remote evaluation service
 * together with reference text typed into edit. RecordImpl and PlayImpl share the path
 * ProjectConfig.DIR_AUDIO/record.pcm: the record button writes it on a background thread, stop
 * ends the recording, and play reads the same file. The analysis button posts that file plus a
 * JSON description of the text as a multipart request on another thread, then shows the raw
 * response body in the analysis view. MediaRecorderButton records separately and only reports its
 * output path into filePath.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.utils.OnErrorListener;
import com.zenvidex.univthreemobile.utils.pcm2mp3.MediaPlayUtil;
import com.zenvidex.univthreemobile.utils.record.PlayImpl;
import com.zenvidex.univthreemobile.utils.record.RecordImpl;
import com.zenvidex.univthreemobile.widgets.MediaRecorderButton;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.finals.ProjectConfig;

import java.io.File;
import java.nio.charset.Charset;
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

public class ChineseWordActivity extends BaseActivity{
	/**
	 * analysis is both the button that starts evaluation and the view where the response text is
	 * written.
	 */
	private TextView record, stop, analysis, play;
	private RecordImpl recordI;
	private PlayImpl playI;

	private MediaRecorderButton btRecorder;
	private EditText edit;
	/**
	 * Set only when btRecorder reports FINISH_OK; it stays null before any successful recording.
	 */
	private String filePath;



	public ChineseWordActivity() {
		super(R.layout.activity_chinese_word);
	}

	@Override
	public void findIds() {
		record = (TextView) findViewById(R.id.record);
		stop = (TextView) findViewById(R.id.stop);
		analysis = (TextView) findViewById(R.id.analysis);
		play = (TextView) findViewById(R.id.play);
		edit = (EditText) findViewById(R.id.edit);
		

	}

	@Override
	public void initViews() {
		// A tag of "showing" means a sound is playing, so a tap releases the player and rewinds
		// the animation to frame 0; any other tag starts the animation and the sound.
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (TextUtils.isEmpty(filePath)) {
					Toast.makeText(v.getContext(), "文件路径错误", Toast.LENGTH_SHORT).show();
					return;
				}
				if (v.getTag() != null) {
					String tag = (String) v.getTag();
					if ("showing".equals(tag)) {
						MediaPlayUtil.release();
						((AnimationDrawable) ((ImageView) v).getDrawable()).stop();
						((AnimationDrawable) ((ImageView) v).getDrawable()).selectDrawable(0);
						v.setTag("showed");
						return;
					}
				}
				((AnimationDrawable) ((ImageView) v).getDrawable()).start();
				v.setTag("showing");
				MediaPlayUtil.init(getApplicationContext());
				MediaPlayUtil.playSound(filePath, new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						((AnimationDrawable) ((ImageView) v).getDrawable()).stop();
						((AnimationDrawable) ((ImageView) v).getDrawable()).selectDrawable(0);
						v.setTag("showed");
						MediaPlayUtil.release();
					}
				});
			}
		});

		btRecorder = (MediaRecorderButton) findViewById(R.id.bt_media_recorder);

		// The button gets both a raw PCM path and an MP3 path in the audio directory; only the
		// path it passes back on FINISH_OK is kept.
		btRecorder.setPcmPath(ProjectConfig.DIR_AUDIO + File.separator + "record.pcm");
		btRecorder.setBastPath(ProjectConfig.DIR_AUDIO + "/record.mp3");

		btRecorder.setFinishListener(new MediaRecorderButton.RecorderFinishListener() {
			@Override
			public void onRecorderFinish(int state, String recordPath,
			                             String seconds) {
				if (state == MediaRecorderButton.FINISH_OK) {
					filePath = recordPath;
				}
			}
		});
		btRecorder.setRecorderStatusListener(new MediaRecorderButton.RecorderStatusListener() {
			@Override
			public void onStart(int status) {
				Toast.makeText(ChineseWordActivity.this, "开始录音", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd(int status) {
				// Statuses other than these three show no message.
				switch (status){
					case MediaRecorderButton.STATE_TOO_SHORT:
						Toast.makeText(ChineseWordActivity.this, "讲话时间太短啦！", Toast.LENGTH_SHORT).show();
						break;
					case MediaRecorderButton.STATE_WARN_50S:
						Toast.makeText(ChineseWordActivity.this, "录音50秒啦，10秒后自动发送", Toast.LENGTH_SHORT).show();
						break;
					case MediaRecorderButton.STATE_AUTO_SEND:
						Toast.makeText(ChineseWordActivity.this, "录音已经自动发送", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});

		// Both error listeners are empty, so recording and playback errors produce no feedback in
		// this screen.
		recordI = new RecordImpl(this, new OnErrorListener() {
			@Override
			public void onError(int errorCode) {
			}
		});

		playI = new PlayImpl(this, new OnErrorListener() {
			@Override
			public void onError(int errorCode) {
			}
		});
		playI.setOnPlayListener(new PlayImpl.OnPlayListener() {



			@Override
			public void start(int position) {
			}

			@Override
			public void finish(int position) {
			}


		});

		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// record() runs on a new thread so the UI thread stays free while it captures
				// audio; stop() is called later from the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						recordI.setBreakRecord(false);
						recordI.setPcmFile(ProjectConfig.DIR_AUDIO + File.separator + "record.pcm");
						recordI.record();
					}
				}).start();
			}
		});
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				recordI.stop();
			}
		});
		// Reads the same fixed PCM file the record button writes, so it plays the latest
		// RecordImpl take.
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playI.setPcmPath(ProjectConfig.DIR_AUDIO + File.separator + "record.pcm");
				playI.play();
			}
		});
		analysis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				httpTest();
			}
		});
	}

	/**
	 * 解析录音
	 */
	private void httpTest(){

		// execute() blocks, so the request runs on its own thread and the result is handed back
		// with runOnUiThread.
		new Thread(){

			public void run() {
				super.run();
				HttpClient httpclient = new DefaultHttpClient();
				// 访问地址
				HttpPost httpPost = new HttpPost("http://demo.edu.hivoice.cn:14986/eval/pcm");
				MultipartEntity customMultiPartEntity = new MultipartEntity();
				try {
					// The "text" part carries JSON such as {"Version":"1","DisplayText":"<trimmed
					// edit text>","Language":"cn"}.
					JSONObject jsonObject = new JSONObject();
					//json数据
					jsonObject.put("Version", "1");
					jsonObject.put("DisplayText", edit.getText().toString().trim());
					jsonObject.put("Language", "cn");

					customMultiPartEntity.addPart("mode", new StringBody("C", Charset.forName("UTF-8")));
					Log.e("TAG", jsonObject.toString());
					customMultiPartEntity.addPart("text",  new StringBody(jsonObject.toString(), Charset.forName("UTF-8")));

					// Uploads the RecordImpl PCM file, not filePath, so analysis evaluates the
					// record-button recording.
					String file_str = ProjectConfig.DIR_AUDIO + File.separator +"record.pcm";
					ContentBody fileBody = new FileBody(new File(file_str));
					customMultiPartEntity.addPart("voice", fileBody);
					httpPost.setEntity(customMultiPartEntity);
					// A new random UUID is sent as session-id on every request.
					String uuid_str = UUID.randomUUID().toString();
					httpPost.setHeader("session-id", uuid_str);
					httpPost.setHeader("appkey", "YOUR_APP_KEY");
					httpPost.setHeader("device-id", "userid");
					httpPost.setHeader("X-EngineType", "oral.zh_CH");
					HttpResponse response = httpclient.execute(httpPost);
					// Any status other than 200 leaves the analysis view unchanged.
					if (response != null && response.getStatusLine().getStatusCode() == 200) {
						final String text = EntityUtils.toString( response.getEntity(), "UTF-8");
						Log.e("response", text);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								analysis.setText(text);
							}
						});

					}
				} catch (Exception e) {
					// Exceptions are only printed; the UI gets no update.
					e.printStackTrace();
				}
				// Runs after both success and a caught failure, releasing the client's
				// connections.
				httpclient.getConnectionManager().shutdown();

			}
		}.start();

	}
}
