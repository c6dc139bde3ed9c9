/*
 * Unpacks a 7z course package on a background thread while a progress dialog is shown.
 * onPreExecute builds the dialog on the UI thread, doInBackground reads the archive into
 * DecompressUtil's shared entry map and writes it out under outDir, and onPostExecute closes the
 * dialog and reports success or failure to the callback. An archive that yields no entries counts
 * as a failure.
 */
package com.zenvidex.univthreemobile.utils.get7z;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

/**
 * 后台解压7z课程包（DecompressUtil），期间显示进度框，结束后在UI线程回调。
 */
public class DecompressTask extends AsyncTask<Void, Void, Boolean> {

    /** 课程包的解压密码，与 com.hu.p7zip.ZipUtils 所用的相同 */
    private static final String PASSWORD = "YOUR_ARCHIVE_PASSWORD";

    private Activity activity;
    private String srcPath;
    private String outDir;
    private De7zCallBack callBack;
    private ProgressDialog dialog;

    public DecompressTask(Activity activity, String srcPath, String outDir, De7zCallBack callBack) {
        this.activity = activity;
        this.srcPath = srcPath;
        this.outDir = outDir;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("正在解压...");
        // Touches outside the dialog do not close it, but the back key can; showDialog brings it
        // back.
        dialog.setCanceledOnTouchOutside(false);
        showDialog();
    }

    /**
     * 重新显示进度框（被返回键关掉后再次点击时）
     */
    public void showDialog() {
        // The dialog is never shown over an activity that is finishing, and a dialog already on
        // screen is left alone.
        if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // DecompressUtil keeps the entries in one static map, so one archive at a time.
        synchronized (DecompressUtil.class) {
            try {
                // Clearing the map first means nothing left from an earlier read gets written into
                // this outDir.
                DecompressUtil.getMapBinaryFile().clear();
                DecompressUtil.read(srcPath, outDir, PASSWORD);
                if (DecompressUtil.getMapBinaryFile().isEmpty()) {
                    Log.e("DecompressTask", "no entries read from " + srcPath);
                    return false;
                }
                DecompressUtil.decompress(outDir);
                return true;
            } catch (Exception e) {
                Log.e("DecompressTask", "decompress " + srcPath, e);
                return false;
            } finally {
                // The map is cleared on every outcome, so the entry bytes are not kept once the
                // task ends.
                DecompressUtil.getMapBinaryFile().clear();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        super.onPostExecute(ok);
        // Any error from dismiss is ignored so that the callback still runs.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        if (callBack != null) {
            // A null result counts as failure.
            callBack.callBack7z(ok != null && ok);
        }
    }

    public interface De7zCallBack {
        void callBack7z(boolean isScuss);
    }
}
