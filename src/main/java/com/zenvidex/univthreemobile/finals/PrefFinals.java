/*
 * Defines key strings, one per kind of data named in the comments: user, study, class, update,
 * timing and home-page notices.
 */
package com.zenvidex.univthreemobile.finals;

public class PrefFinals {
	/**
	 * This is the same string as ProjectConstant.KEY_USER, so either constant refers to the same
	 * key.
	 */
	public static final String KEY_USER = "user";
	public static final String KEY_IS_FIRST = "isFirst";
	/**我的空间页中------ 我的时间轴 STUDY**/
	public static final String KEY_STUDY = "STUDY";
	public static final String KEY_HISTORY_ORDER = "HISTORY_ORDER";
	/**首页中-------绿色既加分和减分规则 MYVISITOR**/
	public static final String KEY_MYVISITOR = "MYVISITOR";
	/***我的空间页中------我的同学 MYCLASSMATES*/
	public static final String KEY_MYCLASSMATES = "MYCLASSMATES";
	public static final String KEY_MYCLASS_RANK = "MYCLASS_RANK";
	/**公共页面中-------更新信息 UPDATE_MSG**/
	public static final String KEY_UPDATE_MSG = "UPDATE_MSG";
	/***我的空间页中------有无更新 HAS_UPDATE**/
	public static final String KEY_HAS_UPDATE = "HAS_UPDATE";
	public static final String KEY_MYCLASS_VOICELIST = "MYCLASS_VOICELIST";
	public static final String KEY_7NIU_INFO = "7NIU_INFO"; //七牛配置信息
	public static final String KEY_START_TIME = "START_TIME"; //提交上传日志时间
	public static final String KEY_START_TIME_VOICE = "START_TIME_VOICE"; //播放课程录音时间
	public static final String KEY_END_TIME_VOICE = "END_TIME_VOICE";//播放课程录音结束时间
	/**
	 * The comment ties this key to exam results, and its value "END_TIME" is distinct from
	 * KEY_END_TIME_VOICE.
	 */
	public static final String KEY_END_TIME = "END_TIME";//考试成绩
	public static final String KEY_7Z_VERSION = "7z_version";//7z
	public static final String KEY_HOME_CLASSNOTICE = "HOME_CLASSNOTICE"; //首页班级公告
	public static final String KEY_HOME_WORKNOTICE = "HOME_WORKNOTICE"; //首页作业成绩公告
	public static final String KEY_HOME_IMGNOTICE = "HOME_IMGNOTICE"; //首页照片墙公告
	public static final String KEY_HOME_RANKA = "HOME_RANKA"; //首页排名公告
	/**
	 * Unlike KEY_HOME_RANKA, this value has no underscore: "HOMERANKB".
	 */
	public static final String KEY_HOME_RANKB = "HOMERANKB"; //首页排名公告
}
