// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.finals;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录。DIR_DOWNLOAD、DIR_IMG、DIR_YUNZHISHENG 以 "/" 结尾，可直接拼接文件名；
 * 目录在 ApplicationEx.onCreate 中创建。
 */
public class ProjectConfig {

	/** 应用根目录 */
	public static final String DIR_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "univthreemobile" + File.separator;

	/** 录音文件目录 */
	public static final String DIR_AUDIO = DIR_ROOT + "audio";

	/** 下载目录（课程包、安装包） */
	public static final String DIR_DOWNLOAD = DIR_ROOT + "download" + File.separator;

	/** 图片目录（拍照、裁剪、头像） */
	public static final String DIR_IMG = DIR_ROOT + "img" + File.separator;

	/** 评测录音目录 */
	public static final String DIR_YUNZHISHENG = DIR_ROOT + "yunzhisheng" + File.separator;

	/** 日志目录 */
	public static final String LOGCAT_DIR = DIR_ROOT + "logcat";

	/** 创建全部目录 */
	public static void makeDirs() {
		String[] dirs = { DIR_AUDIO, DIR_DOWNLOAD, DIR_IMG, DIR_YUNZHISHENG, LOGCAT_DIR };
		for (String dir : dirs) {
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
}
