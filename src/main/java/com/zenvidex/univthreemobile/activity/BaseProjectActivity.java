/*
 * Shared base for the app's activities, layered on BaseProtocolActivity, that adds audio playback,
 * level-badge images, stored user data and an app-update flow. User data, update details and time
 * values are read through SPUtil under fixed keys such as "user", "UPDATE_MSG" and "START_TIME".
 * Streaming playback reuses one MediaPlayer and one buffering dialog: playMusic resets the player,
 * prepares it asynchronously and shows the dialog, and the prepared or error listener closes it.
 * The update dialog starts a FileDownLoadTask that reports back through callBack, which hands the
 * downloaded file to the system installer. onPause releases the player and clears the field, so
 * the next playMusic call builds a new one.
 */
package com.zenvidex.univthreemobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.model.VersionObj;
import com.wocai.teamlibrary.net.FileDownLoadTask;
import com.wocai.teamlibrary.utils.SPUtil;
import com.wocai.teamlibrary.utils.StrParseUtil;
import com.wocai.teamlibrary.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

public abstract class BaseProjectActivity extends BaseProtocolActivity implements FileDownLoadTask.DownLoadCallBack {

	public boolean isStudent = false;
	protected static final int INTENT_TAKE = 101;// 打开相机，进行拍照
	protected static final int INTENT_CUT = 104;// 切割图片
	protected static final int INTENT_SELECT = 102;// 打开系统相册，选择图片
	public boolean canFinish = true;

	private String picName = "";

	/**
	 * Created on the first playMusic(String) call and reused after that; it closes when
	 * preparation ends, when playback fails, or when the activity pauses.
	 */
	private ProgressDialog dia;// 异步加载弹出框
	/**
	 * Shared by both playMusic overloads and the lifecycle methods; onPause releases it and sets
	 * it back to null.
	 */
	protected MediaPlayer mediaPlayer = null; // 音频播放器

	private PowerManager powerManager = null;
	/**
	 * onResume acquires this lock and onPause releases it, each only when the field is non-null,
	 * so the two calls pair up across a resume and pause.
	 */
	private PowerManager.WakeLock wakeLock = null;

	// 强制更新弹框关闭时是否退出程序
	private boolean finish = true;
	private String aaa = "123";
	
	finishListener listener;

	/**
	 * The layout id goes straight to BaseProtocolActivity; the two-argument form also passes
	 * canback on.
	 */
	public BaseProjectActivity(int mLayoutId) {
		super(mLayoutId);
	}

	public BaseProjectActivity(int mLayoutId, boolean canback) {
		super(mLayoutId, canback);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void showToast(String msg) {
		ToastUtil.toastShortShow(getApplication(), msg);
	}

	@Override
	public UserObj getUserData() {
		// Returns the object that setUserData saved under "user"; the cast throws
		// ClassCastException if a non-null object of another type is stored under that key.
		return (UserObj) SPUtil.getObjectFromShare("user");
	}
	protected void setUserData(UserObj user){
		SPUtil.saveObjectToShare(BaseProjectActivity.this,"user",user);
	}
	
	public interface finishListener{
		void onFinishListener();
	}
	
	public void setFinishListener(finishListener listener){
		this.listener = listener;
	}
	
	/**
	 * 数量小于0时按0返回
	 */
	@Override
	public String getCount(String count){
		// Worked values: "-3" parses to -3 and returns "0", while "12" returns "12"; how
		// unparsable text is treated depends on StrParseUtil.parseInt.
		int countInt = StrParseUtil.parseInt(count);
		if(countInt<0){
			countInt = 0;
		}
		return countInt+"";
	}
	

	/**
	 * Streams filePath, which can be any source MediaPlayer.setDataSource accepts, and returns the
	 * shared player. Playback begins later in onPrepared, not before this method returns. Setup
	 * exceptions are only printed, so on failure the returned player sits reset and idle and no
	 * dialog is shown.
	 */
	public MediaPlayer playMusic(String filePath) {
		// Built once and then reused, so repeated calls never stack several dialogs.
		if(dia == null){
			dia = new  ProgressDialog(this);
        	dia.setCanceledOnTouchOutside(false);
        	dia.setMessage("音频缓冲中...");
		}
		// Recreated here after onPause has released the previous player and set the field to null.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

		// Listeners are set again on every call and replace the earlier ones.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Closes the dialog shown at the end of the try block, then starts playback.
				dia.dismiss();
				mp.start();
			}

		});

		// Logs the error codes, resets the player to idle, closes the dialog and tells the user.
		// Returning true marks the error as handled, so MediaPlayer does not also fire its
		// completion listener.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				switch(what) {
				case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
					Log.d("Streaming Media", "MEDIA_ERROR_UNSUPPORTED");
					break;
				case MediaPlayer.MEDIA_ERROR_MALFORMED:
					Log.d("Streaming Media", "MEDIA_ERROR_MALFORMED");
					break;
				case MediaPlayer.MEDIA_ERROR_IO:
					Log.d("Streaming Media", "MEDIA_ERROR_IO");
					break;
				case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
					Log.d("Streaming Media", "MEDIA_ERROR_TIMED_OUT");
					break;
				case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
					Log.d("Streaming Media", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					Log.d("Streaming Media", "MEDIA_ERROR_SERVER_DIED");
					break;
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					Log.d("Streaming Media", "MEDIA_ERROR_UNKNOWN");
					break;
				}
				switch (extra) {
				case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
					Log.d("Streaming Media", "MEDIA_INFO_BAD_INTERLEAVING");
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					Log.d("Streaming Media", "MEDIA_INFO_METADATA_UPDATE");
					break;
				case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
					Log.d("Streaming Media", "MEDIA_INFO_NOT_SEEKABLE");
					break;
				case MediaPlayer.MEDIA_INFO_UNKNOWN:
					Log.d("Streaming Media", "MEDIA_INFO_UNKNOWN");
					break;
				case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					Log.d("Streaming Media", "MEDIA_INFO_VIDEO_RENDERING_START");
					break;
				case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
					Log.d("Streaming Media", "MEDIA_INFO_VIDEO_TRACK_LAGGING");
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					Log.d("Streaming Media", "MEDIA_INFO_BUFFERING_END");
					break;
				case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
					Log.d("Streaming Media", "MEDIA_INFO_METADATA_UPDATE");
					break;
				}
				Log.d("Streaming Media", "Reset media player");
				mediaPlayer.reset();
				dia.dismiss();
				showToast("播放失败");
				return true;
			}
		});
		
		try {

			// Reset comes first because setDataSource is only allowed in the idle state; this lets
			// one player switch to a new source while an earlier clip is still playing or
			// buffering.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(filePath);
			// 准备进行播放音频文件
			mediaPlayer.prepareAsync();
			Log.e("test", "缓冲开始");
			// The dialog is only shown once prepareAsync has been accepted; if an earlier step
			// throws, the catch blocks skip this line.
			dia.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return mediaPlayer;
	}

	@Override
	public void playMusic(int resId) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		// 获得一个已创建的多媒体对象
		mediaPlayer = MediaPlayer.create(this, resId);

		// 播放音频文件
		mediaPlayer.start();

	}

	/**
	 * Picks a score sound by band: 85 and up plays gold, 75 to 84 silver, 65 to 74 copper, and
	 * below 65 bad. For example, 80 fails the first test and passes the second, so it plays
	 * scorebacksliver. Every int falls in exactly one band.
	 */
	public void playSWF(int number) {
		if (number >= 85) {
			playMusic(R.raw.scorebackgold);

		} else if (number < 85 && number >= 75) {
			playMusic(R.raw.scorebacksliver);

		} else if (number < 75 && number >= 65) {
			playMusic(R.raw.scorebackcopper);

		} else if (number < 65) {
			playMusic(R.raw.scorebackbad);
		}
	}
	
	/**
	 * Maps "LV1" through "LV16" to the matching honor-level drawable. Any other value, including
	 * null, leaves the image unchanged. Matching is exact and case-sensitive, so "lv3" or "LV03"
	 * match nothing.
	 */
	public void setLevelImg(ImageView img,
			String level) {
		if ("LV1".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level1);
		} else if ("LV2".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level2);
		} else if ("LV3".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level3);
		} else if ("LV4".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level4);
		} else if ("LV5".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level5);
		} else if ("LV6".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level6);
		} else if ("LV7".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level7);
		} else if ("LV8".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level8);
		} else if ("LV9".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level9);
		} else if ("LV10".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level10);
		} else if ("LV11".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level11);
		} else if ("LV12".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level12);
		} else if ("LV13".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level13);
		} else if ("LV14".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level14);
		} else if ("LV15".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level15);
		} else if ("LV16".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level16);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Update details last loaded by showDownLoadDialog.
	 */
	private VersionObj obj;

	/**
	 * Shows an update offer only when a stored update message exists and its latestv is "0". If
	 * qzupdate is "1", a forced dialog with no cancel button appears, and closing it exits the app
	 * unless the download was started. Any other qzupdate value records HAS_UPDATE and shows a
	 * dialog the user can cancel.
	 */
	public void showDownLoadDialog() {
		obj = (VersionObj) SPUtil.getObjectFromShare("UPDATE_MSG");
		if (obj == null) {
			return;
		}
		// Declared final so the click listeners can read it after this method returns.
		final String url = obj.getUpdateurl();
		if ("0".equals(obj.getLatestv())) {
			if("1".equals(obj.getQzupdate())){
				//强制更新
				AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("版本更新").setMessage("检查到最新版本，是否立即更新？").setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty URL dismisses the dialog with finish still true, so the dismiss
						// listener below exits the app.
						if(TextUtils.isEmpty(url)){
							showToast("更新失败!");
							dialog.dismiss();
						}else{
							// Must be cleared before dismiss, because the dismiss listener reads
							// it to decide whether to exit.
							finish = false;
							dialog.dismiss();
							// The activity serves as both the context and the DownLoadCallBack, so
							// the result arrives in callBack; the file is saved as "updata.apk".
							FileDownLoadTask downtask = new FileDownLoadTask(url,"updata.apk", BaseProjectActivity.this, BaseProjectActivity.this, "下载更新中...", false);
							downtask.execute();
						}
					}
				});
				AlertDialog dialog = builder.create();
				// Only touch-outside is blocked. Any other dismissal, such as the back key,
				// reaches the dismiss listener, and while finish is true that listener ends the
				// app.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The user did not start the download, so every activity is finished and
						// the process is killed.
						if(finish){
							finishAll();
							android.os.Process.killProcess(android.os.Process.myPid());
							Runtime.getRuntime().gc();
						}
					}
				});
				dialog.show();
			}else{
				// Recorded before the dialog shows, whether or not the user then accepts.
				SPUtil.saveObjectToShare("HAS_UPDATE", "1");
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("版本更新")
				.setMessage("检查到最新版本，是否立即更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(TextUtils.isEmpty(url)){
							showToast("更新失败!");
							dialog.dismiss();
						}else{
							dialog.dismiss();
							FileDownLoadTask downtask = new FileDownLoadTask(url,"updata.apk", BaseProjectActivity.this, BaseProjectActivity.this, "下载更新中...", false);
							downtask.execute();
						}
					}
				}).setNegativeButton("取消", null);
				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			
		}
	}

	// 下载结束回调，成功时安装
	@Override
	public void callBack(boolean isScuss, String filepath) {
		// A failed download is silently ignored.
		if (isScuss) {
			installApk(new File(filepath));
		}
	}

	/**
	 * Hands the file to the package installer through ACTION_VIEW with a file Uri and the APK MIME
	 * type, then finishes this activity.
	 */
	public void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wakeLock != null) {
			wakeLock.acquire();
		}
		if (mediaPlayer != null) {
			if (!mediaPlayer.isPlaying()) {
				// Restarts a stopped player only when its position is past 1 ms, which skips a
				// player that never began playing.
				if (mediaPlayer.getCurrentPosition()>1) {
					mediaPlayer.start();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
		// Stops, resets and releases the player while the activity leaves the foreground, so it
		// holds no playback resources in the background.
		try {
			if(mediaPlayer!=null){
				if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
					// 停止播放
					mediaPlayer.stop();
				}
				// 重置播放器
				mediaPlayer.reset();
				// 释放播放器所占资源
				mediaPlayer.release();
				// a clip still buffering ends here, and its buffering dialog with it
				if (dia != null)
					dia.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Set to null even if the release threw, so playMusic and onResume never touch a released
		// player.
		mediaPlayer = null;
		try {
			if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			mediaPlayer = null;
		}
		
	}
	/**
	 * These four getters return the strings stored under START_TIME, END_TIME, START_TIME_VOICE
	 * and END_TIME_VOICE; each cast fails if a different type is stored under its key.
	 */
	public String getTimestart() {
		return (String) com.wocai.teamlibrary.utils.SPUtil.getObjectFromShare("START_TIME");
	}

	public String getTimesend() {
		return (String) com.wocai.teamlibrary.utils.SPUtil.getObjectFromShare("END_TIME");
	}
	public String getTimestartVoice() {
		return (String) com.wocai.teamlibrary.utils.SPUtil.getObjectFromShare("START_TIME_VOICE");
	}

	public String getTimesendVoice() {
		return (String) com.wocai.teamlibrary.utils.SPUtil.getObjectFromShare("END_TIME_VOICE");
	}
}
