// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.utils;

public class StringUtil {

	/** null 转为空串 */
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/** null 或空串转为 "0" */
	public static String nullToZero(String str) {
		return (str == null || str.length() == 0) ? "0" : str;
	}
}
