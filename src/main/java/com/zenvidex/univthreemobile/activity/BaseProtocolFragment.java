/*
 * Base fragment for screens hosted by HomeBaseActivity. It inflates a layout chosen by id, and
 * once the host activity is created it runs getIntentData, findIds and initViews in that order. It
 * offers the same helpers as the activity base: user data through SPUtil, count clamping, toasts,
 * network callback hooks, activity navigation with transition animations, and streaming audio
 * through one reused MediaPlayer and buffering dialog. onAttach stores the host cast to
 * HomeBaseActivity, and every helper that needs a context uses that field, so the helpers work
 * only after attach.
 */
package com.zenvidex.univthreemobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.SPUtil;
import com.wocai.teamlibrary.utils.StrParseUtil;
import com.wocai.teamlibrary.utils.ToastUtil;
import com.wocai.teamlibrary.widgets.CommTitleBar;

import java.io.IOException;
import java.io.Serializable;

public abstract class BaseProtocolFragment extends Fragment {
	/**
	 * Set in onAttach; attaching to any other activity type throws ClassCastException there.
	 */
	protected HomeBaseActivity mActivity;
	protected int mLayoutId = 0;
	public abstract void findIds(View parent);
	public abstract void initViews();
	public CommTitleBar title;
	public BaseProtocolFragment(int mLayoutId) {
		this.mLayoutId = mLayoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root view's layout attributes have no container to apply
		// against.
		return inflater.inflate(mLayoutId, null);
	}

	protected void showData(String filePath,boolean isPhoto) {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so getView() returns the inflated layout when findIds receives
		// it. getIntentData runs first, so its data is ready for findIds and initViews.
		super.onActivityCreated(savedInstanceState);

		// 解析Intent
		getIntentData();

		findIds(getView());

		initViews();
	}
	
	protected void setUserData(UserObj user){
		// Saved under the same "user" key that getUserData reads.
		SPUtil.saveObjectToShare(getActivity(),"user",user);
	}

	
	
	
	/**
	 * 取得Intent 的数据
	 */
	public void getIntentData() {
	}
	
	/**
	 * 数量小于0时按0返回
	 */
	public String getCount(String count){
		// Worked values: "-5" returns "0" and "7" returns "7".
		int countInt = StrParseUtil.parseInt(count);
		if(countInt<0){
			countInt = 0;
		}
		return countInt+"";
	}

	/**
	 * 网络成功回调
	 * @param result
	 */
	public void onTaskSuccess(BaseModel result) {
	}

	/**
	 * 网络失败回调
	 * @param result
	 */
	public void onTaskFail(BaseModel result) {
		// Shows the message only when it is non-empty; result itself must be non-null.
		if(!TextUtils.isEmpty(result.getMsg())){
			showToast(result.getMsg()+"");
		}
	}

	/**
	 * 请求结束回调
	 * @param requestCode 请求码
	 */
	public void onTaskFinished(String requestCode) {
	}

	/**
	 * 弹出toast
	 * @param msg 提示信息
	 */
	public void showToast(String msg) {
		// Uses the host activity as its context, which stays null until onAttach has run.
		ToastUtil.toastShortShow(mActivity, msg);
	}

	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
		this.mActivity = ((HomeBaseActivity) mActivity);
	}

	/**
	 * Convenience overloads: the forms without data pass null, and the NoAnim forms use the fade
	 * transition instead of the push slide.
	 */
	public void startActivity(Class<?> cls) {
		startActivity(cls, null, true);
	}
	public void startActivityNoAnim(Class<?> cls) {
		startActivity(cls, null, false);
	}
	public void startActivityNoAnim(Class<?> cls,Object data) {
		startActivity(cls, data, false);
	}
	public void startActivity(Class<?> cls, Object data) {
		startActivity(cls, data, true);
	}

	/**
	 * While true, each navigation helper sets activity-stack flags on its intent; the default is
	 * true.
	 */
	public boolean isPush = true;

	/**
	 * When data is non-null it must implement Serializable, or the cast throws ClassCastException;
	 * it travels under the extra key "data". The transition override runs on the host activity
	 * straight after startActivity.
	 */
	public void startActivity(Class<?> cls, Object data, boolean pushAnim) {
		Intent intent = new Intent(mActivity, cls);
		if (isPush) {
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (data != null) {
			intent.putExtra("data", (Serializable) data);
		}
		startActivity(intent);
		if (pushAnim) {
			mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else {
			mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	public void startActivityForResult(Class<?> cls, Object data, int code) {
		startActivityForResult(cls, data, code, true);
	}

	public void startActivityForResultNoAnim(Class<?> cls, Object data, int code) {
		startActivityForResult(cls, data, code, false);
	}

	/**
	 * Same as startActivity, but it uses the fragment's startActivityForResult, so the result
	 * returns to this fragment's onActivityResult together with the given code.
	 */
	public void startActivityForResult(Class<?> cls, Object data, int code, boolean pushAnim) {
		Intent intent = new Intent(mActivity, cls);
		if (isPush) {//是否清除栈中目标之上的activity
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (data != null) {
			intent.putExtra("data", (Serializable) data);
		}
		startActivityForResult(intent, code);
		if (pushAnim) {
			mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else {
			mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	
	public UserObj getUserData() {
		// Reads the object that setUserData saved under "user".
		return (UserObj) SPUtil.getObjectFromShare("user");
	}

	/**
	 * Created on the first playMusic call and reused for later calls.
	 */
	protected MediaPlayer mediaPlayer = null; // 音频播放器
	private ProgressDialog dia;
	/**
	 * Works like the activity version: it resets the shared player, prepares filePath
	 * asynchronously and shows a buffering dialog that the prepared or error listener closes.
	 * Playback begins in onPrepared, after this method returns. Setup exceptions are only printed.
	 */
	public MediaPlayer playMusic(String filePath) {
		if(dia == null){
			// Built on the host activity, so the fragment must already be attached.
			dia = new  ProgressDialog(mActivity);
        	dia.setCanceledOnTouchOutside(false);
        	dia.setMessage("音频缓冲中...");
		}
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				dia.dismiss();
				mp.start();
			}

		});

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
				// Reset to idle so the next playMusic call can set a new source; returning true
				// stops MediaPlayer from also reporting completion.
				mediaPlayer.reset();
				dia.dismiss();
				showToast("播放失败");
				return true;
			}
		});
		try {
			// Reset must come before setDataSource, because a source can only be set in the idle
			// state.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(filePath);
			// 准备进行播放音频文件
			mediaPlayer.prepareAsync();
			Log.e("test", "缓冲开始");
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
}
