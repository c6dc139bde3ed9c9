// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.wocai.teamlibrary.finals.ProjectConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到 ProjectConfig.DIR_DOWNLOAD + fileName，下载时显示进度框，结束后在主线程回调。
 */
public class FileDownLoadTask extends AsyncTask<Void, Integer, Boolean> {

	/** 下载结束回调 */
	public interface DownLoadCallBack {
		void callBack(boolean isScuss, String filepath);
	}

	private final String url;
	private final String fileName;
	private final Context context;
	private final DownLoadCallBack callBack;
	private final String dialogMsg;
	private final boolean cancelable;
	private ProgressDialog dialog;
	private File file;

	public FileDownLoadTask(String url, String fileName, Context context, DownLoadCallBack callBack,
			String dialogMsg) {
		this(url, fileName, context, callBack, dialogMsg, true);
	}

	/**
	 * @param cancelable 进度框能否用返回键关闭（关闭后下载继续）
	 */
	public FileDownLoadTask(String url, String fileName, Context context, DownLoadCallBack callBack,
			String dialogMsg, boolean cancelable) {
		this.url = url;
		this.fileName = fileName;
		this.context = context;
		this.callBack = callBack;
		this.dialogMsg = dialogMsg;
		this.cancelable = cancelable;
		this.file = new File(ProjectConfig.DIR_DOWNLOAD + fileName);
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setMessage(dialogMsg);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		showDialog();
	}

	/** 下载进行中时重新显示进度框 */
	public void showDialog() {
		if (dialog != null && !dialog.isShowing() && getStatus() != Status.FINISHED) {
			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				return;
			}
			dialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long total = conn.getContentLength();
			File part = new File(file.getAbsolutePath() + ".part");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					if (total > 0) {
						int percent = (int) (done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							publishProgress(percent);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (file.exists()) {
				file.delete();
			}
			return part.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (dialog != null) {
			dialog.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (callBack != null) {
			callBack.callBack(success != null && success, file.getAbsolutePath());
		}
	}
}
