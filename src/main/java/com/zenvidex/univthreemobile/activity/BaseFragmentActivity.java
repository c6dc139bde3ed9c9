/*
 * Base activity whose onCreate sets the layout given to the constructor and then calls findIds and
 * initViews. It also answers network task callbacks with a toast of the server message on failure.
 * Its launch helpers pass an optional Serializable under "data", set FLAG_ACTIVITY_CLEAR_TOP and
 * apply the push transition.
 */
package com.zenvidex.univthreemobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.ProcotolCallBack;
import com.wocai.teamlibrary.utils.SPUtil;
import com.wocai.teamlibrary.utils.ToastUtil;

import java.io.Serializable;

/**
 * 承载 BaseFragment 的 Activity 基类：onCreate 中 setContentView(布局) → findIds() → initViews()，
 * 并作为 InterfaceTask 的回调。
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements ProcotolCallBack {
	protected int mLayoutId = 0;

	public abstract void findIds();

	public abstract void initViews();

	public BaseFragmentActivity(int mLayoutId) {
		this.mLayoutId = mLayoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come first, or the lookups in findIds find no views.
		setContentView(mLayoutId);
		findIds();
		initViews();
	}

	public UserObj getUserData() {
		return (UserObj) SPUtil.getObjectFromShare("user");
	}

	/**
	 * 弹出toast
	 * @param msg 提示信息
	 */
	public void showToast(String msg) {
		// Shown with the application context, not the activity.
		ToastUtil.toastShortShow(getApplication(), msg);
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Object data) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (data != null) {
			// This cast throws for data that is not Serializable.
			intent.putExtra("data", (Serializable) data);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	public void startActivityForResult(Class<?> cls, Object data, int code) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (data != null) {
			intent.putExtra("data", (Serializable) data);
		}
		startActivityForResult(intent, code);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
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
		// An empty message shows no toast.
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
}
