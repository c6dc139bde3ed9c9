// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 构造对话框，返回时尚未显示，由调用者 show()。
 */
public class DialogUtil {

	/** 提示框，一个按钮，点击后关闭 */
	public static AlertDialog getAlertDialog(Context context, String message, String button) {
		return getAlertDialog(context, message, button, null);
	}

	/** 提示框，一个按钮；listener 为 null 时按钮只关闭对话框 */
	public static AlertDialog getAlertDialog(Context context, String message, String button,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(button, listener != null ? listener : dismissListener())
				.create();
	}

	/** 确认框：确定按钮执行 listener，取消按钮关闭；title 为 null 时不显示标题 */
	public static AlertDialog getAlertDialog(Context context, String title, String message, String positive,
			String negative, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(positive, listener != null ? listener : dismissListener())
				.setNegativeButton(negative, dismissListener());
		if (title != null) {
			builder.setTitle(title);
		}
		return builder.create();
	}

	/** 列表选择框，点击某项时回调 listener（which 为下标） */
	public static AlertDialog getAlertDialog(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(items, listener);
		if (title != null) {
			builder.setTitle(title);
		}
		return builder.create();
	}

	/**
	 * 以 view 为内容、宽度铺满的对话框，按 gravity 停靠（如底部）。
	 * @param cancelOutside 点击对话框外是否关闭
	 */
	public static Dialog getDialog(Context context, View view, int gravity, boolean cancelOutside) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelOutside);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(gravity);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
		return dialog;
	}

	/** 进度框，不可点击外部关闭 */
	public static ProgressDialog getProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private static DialogInterface.OnClickListener dismissListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
	}
}
