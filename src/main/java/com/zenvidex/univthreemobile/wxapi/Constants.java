package com.zenvidex.univthreemobile.wxapi;

/**
 * 微信支付参数
 */
public class Constants {
	/** 微信开放平台应用 id，下单时由服务器返回后写入 */
	public static String APP_ID = "";
}
