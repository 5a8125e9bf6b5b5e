/*
 * Collects app-wide settings as static fields: request result strings, handler message types,
 * database and update values, login type names and per-platform app ids and secrets. Many fields
 * are not final and act as shared mutable state; AppMain.wxLogin, for example, overwrites
 * MY_HANDLER_WHAT before posting its login message.
 */
package cn.obbelix.util;

/**
 * 系统配置
 */
public class Config {
	/**
	 * 请求成功
	 */
	public final static String SUCCESS = "success";
	
	/**
	 * 请求失败
	 */
	public final static String FAIL = "fail";
	/**
	 * WebView处理结果，消息处理类型
	 */
	public static int MY_HANDLER_WHAT = -1;

	/**
	 * WebView处理异常, WebView请求结果，HttpConnect请求错误消息处理类型
	 */
	public static int MY_HANDLER_CONNECT_ERROR_WHAT = 400;

    public static final String DB_FILE_NAME = "obbelix_android";

	public static final String DB_PATH = "db";

    public static String DB_NAME = "test.db";

    public static final int DB_VERSION = 1;

    public static int oldVersion = -1;

	/**
	 * 本地版本，用于更新APP
	 */
	public static int LOCAL_VERSION = 0;
	/**
	 * 图片上传默认服务端路径
	 */
	public static String IMAGE_UPLOAD_SERVER_PATH = "http://192.168.11.210:8080/Page/uploadImage";
	/**
	 * 服务端版本，用于更新APP
	 */
	public static int SERVER_VERSION = 2;
	public static String SERVER_VERSION_NAME = "";
	/**
	 * 本地APK下载目录
	 */
	public static String DOWN_LOAD_DIR = "app/download/";
	public static String DOWN_SERVER_PATH = "";
	/**
	 * login type
	 */
	public static final String LOGIN_TYPE_QQ = "qq";// QQ登录
	public static final String LOGIN_TYPE_WEIBO = "weibo";// 新浪微博

	/**
	 * wxLogin stores LOGIN_TYPE_WEIXIN as the login type of the entity it builds.
	 */
	public static final String LOGIN_TYPE_WEIXIN = "weixin";// 微信登录

									/**
									 * QQ 配置信息
									 */
									public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
									public static String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";

									/**
									 * 新浪微博配置信息
									 */
									public static String XLWB_APP_ID = "YOUR_XLWB_APP_ID";
									public static String XLWB_APP_SECRET = "YOUR_XLWB_APP_SECRET";
									
									public static final String XLWB_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
									public static final String XLWB_SCOPE = "all";
									/**
									 * 微信登录配置信息
									 */
									public static String WX_APP_ID = "YOUR_WX_APP_ID";
									/**
									 * WX_APP_ID and WX_APP_SECRET are put as they are into the
									 * query of the access_token request in AppMain.wxLogin.
									 */
									public static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
}
