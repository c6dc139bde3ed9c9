/*
 * Wraps a native p7zip library that is loaded when the class initializes; extractProcess builds a
 * 7z extract command for one archive and output folder and passes it to the native executeCommand.
 */
package com.hu.p7zip;

import android.app.Activity;

public class ZipUtils {
	static {
		System.loadLibrary("p7zip");
	}

	public native static int executeCommand(String cmdString);

	public static void extractProcess(Activity activity, String srcDat,
			String outPath) {

		// mode is fixed at 0, so the switch always adds -aoa, which overwrites existing files
		// without asking.
		int mode = 0;
		StringBuilder sbCmd = new StringBuilder();

		sbCmd.append("7z ");
		sbCmd.append("x ");
		sbCmd.append("'" + srcDat + "' ");
		sbCmd.append("'-o" + outPath + "' ");
		sbCmd.append("'-pYOUR_ARCHIVE_PASSWORD' ");
		switch (mode) {
		case 0:
			sbCmd.append("-aoa ");
			break;
		case 1:
			sbCmd.append("-aos ");
			break;
		case 2:
			sbCmd.append("-aou ");
			break;
		case 3:
			sbCmd.append("-aot ");
			break;
		default:
			sbCmd.append("-y");
			break;
		}

		executeCommand(sbCmd.toString());
	}

}
