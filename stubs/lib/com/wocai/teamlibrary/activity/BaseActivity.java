// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wocai.teamlibrary.ApplicationEx;
import com.wocai.teamlibrary.utils.ToastUtil;
import com.wocai.teamlibrary.widgets.CommTitleBar;

import java.io.Serializable;

/**
 * Activity 基类：onCreate 中依次 setContentView(布局) → getIntentData() → findIds() → initViews()。
 * 页面间的数据放在 Intent 的 "data" 中。
 */
public abstract class BaseActivity extends Activity {

	protected int mLayoutId;
	/** 是否允许返回键返回 */
	protected boolean canback = true;
	/** 标题栏，initTitle 后可用 */
	public CommTitleBar title;

	public BaseActivity(int mLayoutId) {
		this.mLayoutId = mLayoutId;
	}

	public BaseActivity(int mLayoutId, boolean canback) {
		this.mLayoutId = mLayoutId;
		this.canback = canback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayoutId);
		getIntentData();
		findIds();
		initViews();
	}

	/** 查找控件 */
	public abstract void findIds();

	/** 初始化界面 */
	public abstract void initViews();

	/** 取得 Intent 的数据 */
	public void getIntentData() {
	}

	/**
	 * 设置标题。标题栏取布局中的 CommTitleBar；布局中没有时在内容顶部加一个。
	 */
	public void initTitle(String text) {
		if (title == null) {
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			title = findTitleBar(content);
			if (title == null) {
				title = new CommTitleBar(this);
				View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
				LinearLayout wrapper = new LinearLayout(this);
				wrapper.setOrientation(LinearLayout.VERTICAL);
				wrapper.addView(title, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				if (root != null) {
					content.removeView(root);
					wrapper.addView(root, new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
				}
				content.addView(wrapper, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		title.setTitle(text);
	}

	private static CommTitleBar findTitleBar(View view) {
		if (view instanceof CommTitleBar) {
			return (CommTitleBar) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				CommTitleBar bar = findTitleBar(group.getChildAt(i));
				if (bar != null) {
					return bar;
				}
			}
		}
		return null;
	}

	/** 弹出 toast */
	public void showToast(String msg) {
		ToastUtil.toastShortShow(this, msg);
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/** 打开页面，data（可为 null）放在 Intent 的 "data" 中 */
	public void startActivity(Class<?> cls, Object data) {
		startActivity(buildIntent(cls, data));
	}

	/** 打开页面并等待结果，data（可为 null）放在 Intent 的 "data" 中 */
	public void startActivityForResult(Class<?> cls, Object data, int requestCode) {
		startActivityForResult(buildIntent(cls, data), requestCode);
	}

	private Intent buildIntent(Class<?> cls, Object data) {
		Intent intent = new Intent(this, cls);
		// 目标已在栈中时清除其上的页面
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (data != null) {
			intent.putExtra("data", (Serializable) data);
		}
		return intent;
	}

	/** 结束应用的全部页面 */
	public void finishAll() {
		ApplicationEx app = ApplicationEx.getInstance();
		if (app != null) {
			app.getActivityManager().popAllActivity();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		if (canback) {
			super.onBackPressed();
		}
	}
}
