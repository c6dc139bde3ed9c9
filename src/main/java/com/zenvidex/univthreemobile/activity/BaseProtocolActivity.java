/*
 * Base activity built on BaseActivity with a layout and an optional back flag. It adds the
 * logged-in user, a toast of the server message when a network task fails, playback of one raw
 * sound at a time, and a touch rule that lets multi-line inputs scroll inside scrolling parents.
 */
package com.zenvidex.univthreemobile.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenvidex.univthreemobile.model.UserObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.ProcotolCallBack;
import com.wocai.teamlibrary.utils.SPUtil;
import com.wocai.teamlibrary.utils.StringUtil;

/**
 * 带网络回调的 Activity 基类：作为 InterfaceTask 的回调，失败时提示服务器信息。
 */
public abstract class BaseProtocolActivity extends BaseActivity implements ProcotolCallBack {

	protected MediaPlayer mediaPlayer = null; // 音频播放器
	protected DisplayImageOptions options; // 网络图片显示参数
	/**
	 * options stays null until a subclass sets it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance(); // 图片加载器

	public BaseProtocolActivity(int mLayoutId) {
		super(mLayoutId);
	}

	public BaseProtocolActivity(int mLayoutId, boolean canback) {
		super(mLayoutId, canback);
	}

	/**
	 * 当前登录的用户
	 */
	public UserObj getUserData() {
		return (UserObj) SPUtil.getObjectFromShare("user");
	}

	/**
	 * 网络成功回调
	 * @param result
	 */
	@Override
	public void onTaskSuccess(BaseModel result) {
	}

	/**
	 * 网络失败回调，提示服务器信息
	 * @param result
	 */
	@Override
	public void onTaskFail(BaseModel result) {
		if (!TextUtils.isEmpty(result.getMsg())) {
			showToast(result.getMsg());
		}
	}

	/**
	 * 请求结束回调
	 * @param requestCode 请求码
	 */
	@Override
	public void onTaskFinished(String requestCode) {
	}

	/**
	 * 播放 raw 中的音频
	 */
	public void playMusic(int resId) {
		if (mediaPlayer != null) {
			// The previous player is released first, so only one sound plays. create may return
			// null, and then nothing plays.
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(this, resId);
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/**
	 * 数量为空时按 "0" 返回
	 */
	public String getCount(String count) {
		return StringUtil.nullToZero(count);
	}

	/**
	 * 多行输入框内容超出时可在框内上下滚动，不被外层滚动控件拦截
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void extandEditext(EditText editText) {
		editText.setVerticalScrollBarEnabled(true);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only when the text can scroll in some direction; short text leaves touches
				// to the parent.
				if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (event.getActionMasked() == MotionEvent.ACTION_UP
							|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
						// Lifting or cancelling the touch gives the parent back the right to
						// intercept.
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				// Returning false keeps the EditText's own touch handling, such as cursor
				// placement and scrolling.
				return false;
			}
		});
	}
}
