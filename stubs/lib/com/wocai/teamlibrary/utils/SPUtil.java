// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.wocai.teamlibrary.ApplicationEx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 一个 SharedPreferences 文件：对象经 Java 序列化后以 Base64 字符串保存。
 */
public class SPUtil {

	private static final String SP_NAME = "teamlibrary_share";

	private static SharedPreferences getShare(Context context) {
		Context ctx = context != null ? context : ApplicationEx.getInstance();
		return ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/** 保存对象（须可序列化），null 时删除 */
	public static void saveObjectToShare(String key, Object object) {
		saveObjectToShare(null, key, object);
	}

	public static void saveObjectToShare(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getShare(context).edit();
		if (object == null) {
			editor.remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读取对象，没有或无法读取时为 null */
	public static Object getObjectFromShare(String key) {
		return getObjectFromShare(null, key);
	}

	public static Object getObjectFromShare(Context context, String key) {
		String value = getShare(context).getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 读取开关，没有保存过时为 true */
	public static boolean getBoolean(String key) {
		return getShare(null).getBoolean(key, true);
	}

	public static void saveboolean(String key, boolean value) {
		getShare(null).edit().putBoolean(key, value).commit();
	}

	/** 读取长整数，没有保存过时为 0 */
	public static long getLong(String key) {
		return getShare(null).getLong(key, 0L);
	}

	public static void saveLong(String key, long value) {
		getShare(null).edit().putLong(key, value).commit();
	}
}
