/*
 * Holds compile-time constants shared across the app: a debug logging switch, integer message
 * codes and settings for an SDK.
 */
package com.valsatra.xtools;

public class Constant {
	// 调试打印开关
	public static final boolean B_LOG = false;
	/**
	 * Each HANDLE_MESSAGE code is distinct (1, 3, then 100 through 112), so a receiver can tell
	 * any two apart by value alone.
	 */
	public static final int HANDLE_MESSAGE_SET_INPUT_MAX_LENGTH = 1;
	public static final int HANDLE_MESSAGE_UNCOMPRESSCOMPLETED = 3;
	public static final int HANDLE_MESSAGE_OPENCHOOSEITEM = 100;
	public static final int HANDLE_MESSAGE_LAUNCHCAMERAOVER = 101;
	public static final int HANDLE_MESSAGE_OPENCAMERA = 102;
	public static final int HANDLE_MESSAGE_OPENLIBPHOTO = 103;
	public static final int HANDLE_MESSAGE_VIDEOVIEWPLAY_FINISH = 104;

	public static final int HANDLE_MESSAGE_NIUA_LOGIN = 105; // 显示登录界面
	public static final int HANDLE_MESSAGE_NIUA_PAY = 106; // 显示支付界面
	public static final int HANDLE_MESSAGE_NIUA_SWITH = 107; // 在游戏内切换帐号
	public static final int HANDLE_MESSAGE_NIUA_LOGOUT = 108; // 注销当前帐号
	public static final int HANDLE_MESSAGE_NIUA_OPENUSERWND = 109; // 打开niua用户窗口
	public static final int HANDLE_MESSAGE_NIUA_USERINFO = 110; // 获取niua当前帐号信息

	public static final int HANDLE_MESSAGE_GET_CLIPBOARDTEXT = 111; // 获取剪贴板内容
	public static final int HANDLE_MESSAGE_SET_CLIPBOARDTEXT = 112; // 设置剪贴板内容
	/**
	 * Shares the value 100 with HANDLE_MESSAGE_OPENCHOOSEITEM, so code comparing against both
	 * cannot tell them apart.
	 */
	public static final int SDK_TYPE = 100;
	/**
	 * Contains non-ASCII characters, so the source must be compiled with the matching encoding,
	 * such as UTF-8.
	 */
	public static final String SDKPAY_APP_NAME = "真三国3.9D";
}
