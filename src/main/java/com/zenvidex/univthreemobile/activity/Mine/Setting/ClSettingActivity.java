/*
 * Settings screen that shows the installed version and opens the password-change and about
 * screens. It also clears the image cache and asks the server for version data when the version
 * row is tapped. The reply comes back through onTaskSuccess. There the download url is stored, the
 * version object is saved to shared preferences, and an update dialog is shown when latestv is
 * "0". When qzupdate is "1" the update is forced: the dialog's dismiss listener reads the shared
 * finish flag and ends the app unless the download was started.
 */
package com.zenvidex.univthreemobile.activity.Mine.Setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.model.VersionObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.DeviceUtil;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.FileDownLoadTask;
import com.wocai.teamlibrary.utils.SPUtil;

public class ClSettingActivity extends BaseProjectActivity implements
		View.OnClickListener {
	private TextView tv_version, tv_modify, tv_clear, tv_about;
	private boolean onUpdate = true;
	private LinearLayout ll_version;
	/**
	 * Download address from the latest version reply; it stays empty until a reply arrives, and an
	 * empty value makes the update button show a failure toast instead of downloading.
	 */
	private String url = "";
	/**
	 * Stays true until the user starts a forced download; the forced dialog's dismiss listener
	 * reads it to decide whether to close every activity and kill the process.
	 */
	private boolean finish = true;

	public ClSettingActivity() {
		super(R.layout.activity_setting);
	}

	@Override
	public void findIds() {
		initTitle("设置");
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_about = (TextView) findViewById(R.id.tv_about);
		ll_version = (LinearLayout) findViewById(R.id.ll_version);
	}

	@Override
	public void initViews() {
		ll_version.setOnClickListener(this);
		tv_modify.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		tv_about.setOnClickListener(this);
		tv_version.setText("已更新至" + DeviceUtil.getVersion(this));
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Only the version reply is handled; any other request code is ignored.
		if ("rq_version".equals(result.getRequest_code())) {
			VersionObj obj = (VersionObj) result.getResult();
			url = obj.getUpdateurl();
			onUpdate = false;
			SPUtil.saveObjectToShare("UPDATE_MSG", obj);
			if ("0".equals(obj.getLatestv())) {
				// Forced update: no cancel button, and any dismissal without a started download
				// ends the app.
				if ("1".equals(obj.getQzupdate())) {
					// forced update: closing the dialog without downloading ends the app
					final AlertDialog.Builder builder = new AlertDialog.Builder(this)
							.setTitle("版本更新").setMessage("检查到最新版本，是否立即更新？")
							.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, int which) {
									// With no url the dialog is dismissed while finish is still
									// true, so a forced update then shuts the app down.
									if(TextUtils.isEmpty(url)){
										showToast("更新失败!");
										dialog.dismiss();
									}else{
										// Set before dismiss so the dismiss listener sees false
										// and leaves the app running during the download.
										finish = false;
										dialog.dismiss();
										FileDownLoadTask downtask = new FileDownLoadTask(url, "updata.apk", ClSettingActivity.this, ClSettingActivity.this, "下载更新中...", false);
										downtask.execute();
									}
								}
							});
					final AlertDialog dialog = builder.create();
					// Stops an outside tap from closing it; the back key can still cancel it,
					// which also runs the dismiss listener.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(
												DialogInterface dialog) {
											if (finish) {
												finishAll();
												android.os.Process
														.killProcess(android.os.Process
																.myPid());
												Runtime.getRuntime().gc();
											}
										}
									});
					dialog.show();
				} else {
					// Optional update: records that one is pending, and the cancel button just
					// closes the dialog.
					SPUtil.saveObjectToShare("HAS_UPDATE", "1");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this).setTitle("版本更新").setMessage("检查到最新版本，是否立即更新？")
							.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if(TextUtils.isEmpty(url)){
												showToast("更新失败!");
												dialog.dismiss();
											}else{
												dialog.dismiss();
												FileDownLoadTask downtask = new FileDownLoadTask(url, "updata.apk", ClSettingActivity.this, ClSettingActivity.this, "下载更新中...", false);
												downtask.execute();
												
											}
										}
									}).setNegativeButton("取消", null);
					AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			} else {
				// latestv other than "0" is recorded as no pending update.
				SPUtil.saveObjectToShare("HAS_UPDATE", "0");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_modify:
			startActivity(ChangePasswordActivity.class);
			break;
		case R.id.tv_clear:
			// Both the in-memory and the on-disk caches of the inherited image loader are cleared.
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
			showToast("缓存已清理");
			break;
		case R.id.tv_about:
			startActivity(AboutUsActivity.class);
			break;
		case R.id.ll_version:
			// The reply is delivered to onTaskSuccess on this activity.
			InterfaceTask.getInstance().version(this, this);
			break;
		}
	}
}
