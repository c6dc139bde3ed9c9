// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.utils;

/**
 * 字符串转数字：null、空串或无法解析时为 0；整数转换也接受 "85.0" 这样的小数。
 */
public class StrParseUtil {

	public static int parseInt(String str) {
		if (str == null) {
			return 0;
		}
		str = str.trim();
		if (str.length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(str);
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	public static long parseLong(String str) {
		if (str == null) {
			return 0L;
		}
		str = str.trim();
		if (str.length() == 0) {
			return 0L;
		}
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(str);
			} catch (NumberFormatException e1) {
				return 0L;
			}
		}
	}

	public static float parseFloat(String str) {
		if (str == null) {
			return 0f;
		}
		try {
			return Float.parseFloat(str.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	public static double parseDouble(String str) {
		if (str == null) {
			return 0d;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0d;
		}
	}
}
