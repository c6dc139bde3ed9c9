/*
 * Three shared string constants, each with the same value as the same-named constant in
 * PrefFinals.
 */
package com.zenvidex.univthreemobile.finals;

/**
 * 项目所有的常量
 */
public interface ProjectConstant {
	public final static String KEY_USER = "user"; // 用户信息
	public final static String KEY_STUDY = "STUDY"; // 我的口袋数据
	public static final String KEY_7Z_VERSION = "7z_version";//7z
}
