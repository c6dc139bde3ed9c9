// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wocai.teamlibrary.ApplicationEx;

public class ToastUtil {

	/** 短时提示，空信息不提示 */
	public static void toastShortShow(Context context, String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Context ctx = context != null ? context : ApplicationEx.getInstance();
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/** 用应用上下文短时提示 */
	public static void toastShortShow(String msg) {
		toastShortShow(ApplicationEx.getInstance(), msg);
	}

	/** 提示字符串资源，duration 为毫秒，超过 2000 时按长提示 */
	public static void toastShow(Context context, int resId, int duration) {
		Toast.makeText(context, context.getString(resId),
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
