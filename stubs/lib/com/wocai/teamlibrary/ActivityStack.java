// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已创建且未销毁的 Activity，按创建顺序排列。
 */
public class ActivityStack {

	private final List<Activity> activities = new ArrayList<Activity>();

	/** Activity 创建时入栈 */
	public synchronized void pushActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Activity 销毁时出栈 */
	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 当前（最近创建且未结束的）Activity，没有时为 null */
	public synchronized Activity currentActivity() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	/** 结束全部 Activity */
	public void popAllActivity() {
		List<Activity> copy;
		synchronized (this) {
			copy = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (int i = copy.size() - 1; i >= 0; i--) {
			Activity activity = copy.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
