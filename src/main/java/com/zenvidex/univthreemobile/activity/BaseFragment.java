/*
 * Base for fragments hosted in a BaseFragmentActivity. The view is inflated from the layout id
 * given to the constructor; once the activity is created, findIds receives that view and then
 * initViews runs. It also answers network task callbacks, showing a toast with the server message
 * on failure.
 */
package com.zenvidex.univthreemobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.ProcotolCallBack;
import com.wocai.teamlibrary.utils.SPUtil;

import java.io.Serializable;

/**
 * BaseFragmentActivity 中的 Fragment 基类：作为 InterfaceTask 的回调；startActivityForResult
 * 的结果回到本 Fragment 的 onActivityResult。
 */
public abstract class BaseFragment extends Fragment implements ProcotolCallBack {
	protected BaseFragmentActivity mActivity;
	protected int mLayoutId = 0;

	public abstract void findIds(View parent);

	public abstract void initViews();

	public BaseFragment(int mLayoutId) {
		this.mLayoutId = mLayoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; the container only supplies layout parameters.
		return inflater.inflate(mLayoutId, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findIds(getView());
		initViews();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseFragmentActivity; any other activity makes this cast throw.
		this.mActivity = (BaseFragmentActivity) activity;
	}

	public UserObj getUserData() {
		// The object stored under "user" is cast to UserObj.
		return (UserObj) SPUtil.getObjectFromShare("user");
	}

	public void startActivity(Class<?> cls, Object data) {
		Intent intent = new Intent(mActivity, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (data != null) {
			// data must be Serializable, or this cast throws; it reaches the target under the key
			// "data".
			intent.putExtra("data", (Serializable) data);
		}
		startActivity(intent);
		mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	public void startActivityForResult(Class<?> cls, Object data, int code) {
		Intent intent = new Intent(mActivity, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (data != null) {
			intent.putExtra("data", (Serializable) data);
		}
		startActivityForResult(intent, code);
		mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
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
		// Skips the toast when the fragment has no host, and shows nothing for an empty message.
		if (!TextUtils.isEmpty(result.getMsg()) && mActivity != null) {
			mActivity.showToast(result.getMsg());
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
