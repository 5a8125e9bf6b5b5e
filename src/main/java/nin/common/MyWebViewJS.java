/*
 * Exposes native operations to page JavaScript through @JavascriptInterface methods, which take
 * one of a few routes. Most pack a task name and their arguments into a MyAsyncTask. That task
 * finds the public MyWebViewTaskJS method with the same name by reflection and calls it off the UI
 * thread on the shared static taskTarget. It then loads a javascript: URL that passes the escaped
 * result to the named callback. The rest send a Message with a numeric what code to the supplied
 * Handler, post to the webView or UI thread, start an activity, or just store a value. For handler
 * routes, the JavaScript callback name is kept in a public static field, and each new call
 * overwrites the previous name.
 */
package nin.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import nin.entity.NewActivityEntity;
import nin.entity.ShareEntity;
import nin.utils.HttpUtil;
import nin.utils.SharedPreferencesUtil;
import nin.utils.TempUtil;

public class MyWebViewJS {
	// 路由内容
	public static String SERVER_POST_PATH = null;
	// qq登录回调函数
	public static String QQ_LOGIN_CALL_BACK_FUNNAME = null;
	// qq登出回调函数
	public static String QQ_LOGINOUT_CALL_BACK_FUNNAME = null;
	// 微信登录回调函数
	public static String WX_LOGIN_CALL_BACK_FUNNAME = null;
	// 微信登出回调函数
	public static String WX_LOGINOUT_CALL_BACK_FUNNAME = null;
	// 新浪微博登录回调函数
	public static String XLWB_LOGIN_CALL_BACK_FUNNAME = null;
	// 新浪微博登出回调函数
	public static String XLWB_LOGINOUT_CALL_BACK_FUNNAME = null;
	// 拍照回调函数
	public static String PHOTO_GRAPH_CALL_BACK_FUNNAME = null;

	/**
	 * Callback name for flipAppScreen, stored before message 2001 is sent.
	 */
	public static String APP_SCREEN_FLIP_FUNNAME = null;

	// 支付回调函数
	public static String ALIPAY_CALL_BACK_FUNNAME = null;
	// 支付回调函数
	public static String WECHATPAY_CALL_BACK_FUNNAME = null;
	// App 转入后台
	public static String APP_ENTER_BACKGROUND_FUNNAME = null;
	// App 激活
	public static String APP_BECOME_ACTIVE_FUNNAME = null;

	/**
	 * Literals spliced into callback URLs: FAIL gives callBack(false), an unquoted JavaScript
	 * boolean, while SUCCESS stands in for the result of void task methods and is passed quoted
	 * like any other result.
	 */
	public static final String FAIL = "false", SUCCESS = "true";

	public static final String _ASSETPATH = "file:///android_asset";
	/**
	 * One task object shared by every MyWebViewJS instance and every MyAsyncTask; reflective calls
	 * all land on it, possibly from several threads at once when the thread-pool executor is used.
	 */
	private static MyWebViewTaskJS taskTarget = new MyWebViewTaskJS();

	/**
	 * Static, so each call to the three-argument constructor replaces the value seen by every
	 * instance.
	 */
	private static String configValue = null;
	/**
	 * Receives the Message codes sent by the handler-based methods; what each code does is decided
	 * by the handler's owner.
	 */
	private Handler handler = null;
	/**
	 * Target of posted navigation calls and of the javascript: callback URLs loaded in
	 * onPostExecute.
	 */
	MyWebView webView = null;

	public MyWebViewJS(Handler handler, MyWebView webView) {
		this.webView = webView;
		this.handler = handler;
	}

	public MyWebViewJS(Handler handler, MyWebView webView, String configValue) {
		this.webView = webView;
		this.handler = handler;
		MyWebViewJS.configValue = configValue;
	}

	/**
	 * Keeps webview only when it is non-null; otherwise the field stays null from its initializer.
	 */
	public MyWebViewJS(Handler handler, MyWebView webview, MyWebView webView2,
			MyViewPager viewPager) {
		if (webview != null) {
			this.webView = webview;
		}
		this.handler = handler;
	}

	/**
	 * Returns at once, like every MyAsyncTask-based bridge method; the result reaches the page
	 * later through callBack('...') once the background task finishes.
	 */
	@JavascriptInterface
	public void MD5(String value, String callBack) {
		new MyAsyncTask().execute("MD5", value, callBack);
	}

	@JavascriptInterface
	public void MD5Hex(String value, String callBack) {
		new MyAsyncTask().execute("MD5Hex", value, callBack);
	}

	/**
	 * Waits for HttpUtil.httpPost on the calling bridge thread, sending param as a pay_details
	 * form field, then hands the response to the handler as message 1000. The callback name is
	 * stored first, so it is already in place when the message is handled.
	 */
	@JavascriptInterface
	public void alipay(String getOrderInfoUrl, String param, String callBack) {
		ALIPAY_CALL_BACK_FUNNAME = callBack;
		String orderInfo = HttpUtil.httpPost(getOrderInfoUrl, "pay_details="
				+ param, false);
		Log.i("alipaySDK", "alipay getOrderInfo:" + orderInfo);
		Message message = new Message();
		message.what = 1000;
		message.obj = orderInfo;
		handler.sendMessage(message);
	}

	/**
	 * Message 1046 carries a ShareEntity with scene 0; wxShare builds the same entity but uses
	 * message 1047 and a caller-chosen scene.
	 */
	@JavascriptInterface
	public void appShare(String title, String message, String url,
			String imageUrl) {
		Message msg = new Message();
		msg.what = 1046;
		msg.obj = new ShareEntity(title, message, url, imageUrl, 0);
		handler.sendMessage(msg);
	}

	/**
	 * Shares text only, with title, url and image passed as null.
	 */
	@JavascriptInterface
	public void appShareContent(String message) {
		appShare(null, message, null, null);
	}

	@JavascriptInterface
	public void checkUpdate() {
		Message msg = new Message();
		msg.what = 3000;
		handler.sendMessage(msg);
	}

	/**
	 * WebView.clearCache has to run on the UI thread, so it is posted. The clearCache task starts
	 * immediately and is not ordered against the posted cache clear.
	 */
	@JavascriptInterface
	public void clearCache(String callBack) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.clearCache(true);
			}
		});
		new MyAsyncTask().execute("clearCache", callBack);
	}

	@JavascriptInterface
	public void createBySQL(String sqls, String callBack) {
		new MyAsyncTask().execute("createBySQL", sqls, callBack);
	}

	@JavascriptInterface
	public void delTags(String tags, String callBack) {
		new MyAsyncTask().execute("delTags", tags, callBack);
	}

	@JavascriptInterface
	public void deleteAppFile(String filePath, String callBack) {
		new MyAsyncTask().execute("deleteAppFile", filePath, callBack);
	}

	@JavascriptInterface
	public void deleteBySQL(String sql, String callBack) {
		new MyAsyncTask().execute("deleteBySQL", sql, callBack);
	}

	/**
	 * whereArgs reaches MyAsyncTask as a String[] object and is matched by that runtime class.
	 */
	@JavascriptInterface
	public void deleteBySQLite(String tableName, String whereClause,
			String[] whereArgs, String callBack) {
		new MyAsyncTask().execute("deleteBySQLite", tableName, whereClause,
				whereArgs, callBack);
	}

	@JavascriptInterface
	public void deleteSDCardFile(String filePath, String callBack) {
		new MyAsyncTask().execute("deleteSDCardFile", filePath, callBack);
	}

	/**
	 * Runs on the thread-pool executor, so downloads proceed in parallel instead of queuing behind
	 * other tasks on AsyncTask's default serial executor.
	 */
	@JavascriptInterface
	public void downLoadRemoteImageToApp(String imagePath, String callBack) {
		new MyAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				new Object[] { "downLoadRemoteImageToApp", imagePath, callBack });
	}

	@JavascriptInterface
	public void downLoadRemoteImagesToApp(String[] imagePaths, String callBack) {
		new MyAsyncTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {
						"downLoadRemoteImagesToApp", imagePaths, callBack });
	}

	/**
	 * overWrite is autoboxed to Boolean, so the reflective lookup in MyAsyncTask matches only a
	 * task method whose parameter type is Boolean; getMethod does not unbox to boolean.
	 */
	@JavascriptInterface
	public void downloadRemoteFileToApp(String remoteUrl, String fileRoot,
			String fileName, boolean overWrite, String callBack) {
		new MyAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Object[] { "downloadRemoteFileToApp", remoteUrl, fileRoot,
						fileName, overWrite, callBack });
	}

	@JavascriptInterface
	public void downloadRemoteFileToFile(String remoteUrl, String localUrl,
			String callBack) {
		new MyAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Object[] { "downloadRemoteFileToFile", remoteUrl, localUrl,
						callBack });
	}

	@JavascriptInterface
	public void downloadRemoteFileToSDCard(String remoteUrl, String fileRoot,
			String fileName, boolean overWrite, String callBack) {
		new MyAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Object[] { "downloadRemoteFileToSDCard", remoteUrl,
						fileRoot, fileName, overWrite, callBack });
	}

	@JavascriptInterface
	public void encodeUrl4GBK(String str, String callBack) {
		new MyAsyncTask().execute("encodeUrl4GBK", str, callBack);
	}

	@JavascriptInterface
	public void execMoreBySQL(String[] sql, String callBack) {
		new MyAsyncTask().execute("execMoreBySQL", sql, callBack);
	}

	@JavascriptInterface
	public void existsAppFile(String filePath, String callBack) {
		new MyAsyncTask().execute("existsAppFile", filePath, callBack);
	}

	@JavascriptInterface
	public void existsAssetsFile(String filePath, String callBack) {
		new MyAsyncTask().execute("existsAssetsFile", filePath, callBack);
	}

	@JavascriptInterface
	public void existsSDCardFile(String filePath, String callBack) {
		new MyAsyncTask().execute("existsSDCardFile", filePath, callBack);
	}

	@JavascriptInterface
	public void findAllByIdForJson(String tableName, String indexKey,
			String indexValue, String callBack) {
		new MyAsyncTask().execute("findAllByIdForJson", tableName, indexKey,
				indexValue, callBack);
	}

	@JavascriptInterface
	public void findAllBySQLiteForJson(String tableName, String callBack) {
		new MyAsyncTask().execute("findAllBySQLiteForJson", tableName, callBack);
	}

	@JavascriptInterface
	public void findByIdForJson(String tableName, String[] columns, String indexKey,
			String indexValue, String callBack) {
		new MyAsyncTask().execute("findByIdForJson", tableName, columns, indexKey,
				indexValue, callBack);
	}

	@JavascriptInterface
	public void findBySQLForJson(String sql, String callBack) {
		new MyAsyncTask().execute("findBySQLForJson", sql, callBack);
	}

	@JavascriptInterface
	public void findBySQLiteForJson(String tableName, String[] columns,
			String selection, String[] args, String groupby, String having,
			String order, String limit, String callBack) {
		new MyAsyncTask().execute("findBySQLiteForJson", tableName, columns,
				selection, args, groupby, having, order, limit, callBack);
	}

	/**
	 * Message 2001 carries the requested direction string exactly as given by the page.
	 */
	@JavascriptInterface
	public void flipAppScreen(String screenDirection, String funName) {
		APP_SCREEN_FLIP_FUNNAME = funName;
		Message msg = new Message();
		msg.what = 2001;
		msg.obj = screenDirection;
		handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void getAppFileSize(String filePath, String callBack) {
		new MyAsyncTask().execute("getAppFileSize", filePath, callBack);
	}

	@JavascriptInterface
	public void getAppImagePath(String callBack) {
		new MyAsyncTask().execute("getAppImagePath", callBack);
	}

	@JavascriptInterface
	public void getAppSubfolderPath(String folderName, String callBack) {
		new MyAsyncTask().execute("getAppSubfolderPath", folderName, callBack);
	}

	@JavascriptInterface
	public void getAvailMemory(String callBack) {
		new MyAsyncTask().execute("getAvailMemory", callBack);
	}

	@JavascriptInterface
	public void getCookie(String callBack) {
		new MyAsyncTask().execute("getCookie", callBack);
	}

	@JavascriptInterface
	public void getHttpCookie(String url, String callBack) {
		new MyAsyncTask().execute("getHttpCookie", url, callBack);
	}

	@JavascriptInterface
	public void getMD5ByGBK(String str, String callBack) {
		new MyAsyncTask().execute("getMD5ByGBK", str, callBack);
	}

	@JavascriptInterface
	public void getNetworkType(String callBack) {
		new MyAsyncTask().execute("getNetworkType", callBack);
	}

	/**
	 * isTemp is boxed to Boolean before the reflective lookup, as with overWrite in
	 * downloadRemoteFileToApp.
	 */
	@JavascriptInterface
	public void getParameter(String key, boolean isTemp, String callBack) {
		new MyAsyncTask().execute("getParameter", key, isTemp, callBack);
	}

	@JavascriptInterface
	public void getSDCardFileSize(String filePath, String callBack) {
		new MyAsyncTask().execute("getSDCardFileSize", filePath, callBack);
	}

	@JavascriptInterface
	public void getSystemCurrentTimeMillis(String callBack) {
		new MyAsyncTask().execute("getSystemCurrentTimeMillis", callBack);
	}

	@JavascriptInterface
	public void getTotalMemory(String callBack) {
		new MyAsyncTask().execute("getTotalMemory", callBack);
	}

	@JavascriptInterface
	public void getUUID(String callBack) {
		new MyAsyncTask().execute("getUUID", callBack);
	}

	@JavascriptInterface
	public void getUploadPath(String callBack) {
		new MyAsyncTask().execute("getUploadPath", callBack);
	}

	/**
	 * WebView navigation must happen on the UI thread, so the call is posted to the view.
	 */
	@JavascriptInterface
	public void goBack() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.goBack();
			}
		});

	}

	/**
	 * Shares code -2000 with popViewController, but here obj holds page boxed as an Integer,
	 * whereas popViewController leaves obj null.
	 */
	@JavascriptInterface
	public void goBackActivity(int page) {
		Message msg = new Message();
		msg.what = -2000;
		msg.obj = page;
		handler.sendMessage(msg);
	}

	/**
	 * page is the relative history offset taken by WebView.goBackOrForward; for example, -2 goes
	 * back two entries.
	 */
	@JavascriptInterface
	public void goBackForward(final int page) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.goBackOrForward(page);
			}
		});
	}

	@JavascriptInterface
	public void httpPost(String remoteUrl, String jsonData, String callBack) {
		new MyAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Object[] { "httpPost", remoteUrl, jsonData, callBack });
	}

	@JavascriptInterface
	public void httpPostByUUID(String remoteUrl, String jsonData,
			String callBack) {
		new MyAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Object[] { "httpPostByUUID", remoteUrl, jsonData, callBack });
	}

	/**
	 * Only URLs containing "assets:", "sdcard:" or "app:" in any letter case open the viewer
	 * activity, and since contains is used, the marker may appear anywhere in the string. Any
	 * other URL is printed and dropped.
	 */
	@JavascriptInterface
	public void invokeFlashBrowser(final String url) {
		if (url.toLowerCase().contains("assets:")
				|| url.toLowerCase().contains("sdcard:")
				|| url.toLowerCase().contains("app:")) {
			MyApplication.me().currentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setAction("cn.obbelix.ninandroidbase.intentAction.FlashViewActivity");
					Bundle arg = new Bundle();
					arg.putString("url", url);
					intent.putExtras(arg);
					MyApplication.me().startActivity(intent);
				}
			});
		} else {
			System.out.println("file prefix is not correct!");
		}
	}

	@JavascriptInterface
	public void invokeImageBrowser(final String imagePathsText,
			final String indexText) {
		// The activity is started from a runnable on the current activity's UI thread, using the
		// application object.
		MyApplication.me().currentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("imagePaths:" + imagePathsText);
				System.out.println("_$index:" + indexText);
				// imagePathsText is an &-separated list: "a.jpg&b.jpg" gives two paths. indexText
				// must be a decimal integer such as "1" for Integer.valueOf to parse it.
				String[] imagePaths = imagePathsText.split("&");
				int index = Integer.valueOf(indexText);
				Intent intent = new Intent();
				intent.setAction("cn.obbelix.ninandroidbase.intentAction.ImageViewPagerActivity");
				Bundle arg = new Bundle();
				arg.putStringArray("imagePaths", imagePaths);
				arg.putInt("index", index);
				intent.putExtras(arg);
				MyApplication.me().startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void isNetworkConnected(String callBack) {
		new MyAsyncTask().execute("isNetworkConnected", callBack);
	}

	@JavascriptInterface
	public void loadUrl(final String url) {
		// addJavascriptInterface and loadUrl are WebView calls, so both run inside a runnable
		// posted to the handler rather than on the bridge thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!url.startsWith("http")) {
					String _url = url, _urlArg = "";
					// The '?' must lie past index 0; a url that starts with '?' keeps its whole
					// text as the path and gets an empty argument string.
					if (_url.lastIndexOf("?") > 0) {
						_url = _url.substring(0, _url.lastIndexOf("?"));
						_urlArg = url.substring(url.lastIndexOf("?") + 1,
								url.length());
					}
					Log.d("loadUrl", "url:" + _url);
					MyHtmlArg htmlArg = new MyHtmlArg(_urlArg);
					Log.d("loadUrl", "arg:" + htmlArg.getArg());
					MyApplication.me().currentActivity().getClass()
							.getSimpleName();
					// Registered before loadUrl so the newly loaded page can reach it as
					// myHtmlArg; a later call registers a new object under the same name.
					webView.addJavascriptInterface(htmlArg, "myHtmlArg");
					webView.loadUrl(_ASSETPATH + _url);
				} else {
					// a remote page opens without the bridges, as pushViewController opens it
					pushViewController(url, true);
				}
			}
		});
	}

	/**
	 * Message 1030 carries only a marker string; the page's callback name is kept in
	 * PHOTO_GRAPH_CALL_BACK_FUNNAME.
	 */
	@JavascriptInterface
	public void photoGraph(String funName) {
		PHOTO_GRAPH_CALL_BACK_FUNNAME = funName;
		Message msg = new Message();
		msg.what = 1030;
		msg.obj = "PHOTO_GRAPH";
		handler.sendMessage(msg);
	}

	/**
	 * Code -2000 with obj left null, unlike goBackActivity.
	 */
	@JavascriptInterface
	public void popViewController() {
		Message msg = new Message();
		msg.what = -2000;
		handler.sendMessage(msg);
	}

	/**
	 * Both branches send message 2000 with a NewActivityEntity. Local paths are split at the last
	 * '?' as in loadUrl and keep the caller's flag as scroll. URLs starting with "http" keep their
	 * query inside the url, get an empty arg, and scroll is always true.
	 */
	@JavascriptInterface
	public void pushViewController(String url, boolean flag) {
		if (!url.startsWith("http")) {
			String _url = url, _urlArg = "";
			if (_url.lastIndexOf("?") > 0) {
				_url = _url.substring(0, _url.lastIndexOf("?"));
				_urlArg = url
						.substring(url.lastIndexOf("?") + 1, url.length());
			}
			NewActivityEntity nae = new NewActivityEntity();
			nae.setUrl(_url);
			nae.setArg(_urlArg);
			nae.setScroll(flag);
			Message msg = new Message();
			msg.what = 2000;
			msg.obj = nae;
			handler.sendMessage(msg);
		} else {
			NewActivityEntity nae = new NewActivityEntity();
			nae.setUrl(url);
			nae.setArg("");
			nae.setScroll(true);
			Message msg = new Message();
			msg.what = 2000;
			msg.obj = nae;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Stores the callback and path in static fields before sending message 1010. Unlike wxLogin
	 * and xlwbLogin, obj here is the path rather than a marker string.
	 */
	@JavascriptInterface
	public void qqLogin(String path, String funName) {
		QQ_LOGIN_CALL_BACK_FUNNAME = funName;
		SERVER_POST_PATH = path;
		Message msg = new Message();
		msg.what = 1010;
		msg.obj = path;
		handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void qqLoginOut(String funName) {
		QQ_LOGINOUT_CALL_BACK_FUNNAME = funName;
		Message msg = new Message();
		msg.what = 1011;
		msg.obj = "QQ_LOGINOUT";
		handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void readAppFile(String filepath, String charset, String callBack) {
		new MyAsyncTask().execute("readAppFile", filepath, charset, callBack);
	}

	@JavascriptInterface
	public void readAppFileBase64(String filepath, String charset,
			String callBack) {
		new MyAsyncTask().execute("readAppFileBase64", filepath, charset,
				callBack);
	}

	@JavascriptInterface
	public void readAssetsFile(String filepath, String charset, String callBack) {
		new MyAsyncTask().execute("readAssetsFile", filepath, charset,
				callBack);
	}

	@JavascriptInterface
	public void readFile(String filename, String charset, String callBack) {
		new MyAsyncTask().execute("readFile", filename, charset, callBack);
	}

	@JavascriptInterface
	public void readSDCardFile(String filepath, String charset, String callBack) {
		new MyAsyncTask().execute("readSDCardFile", filepath, charset,
				callBack);
	}

	@JavascriptInterface
	public void readSDCardFileBase64(String filepath, String charset,
			String callBack) {
		new MyAsyncTask().execute("readSDCardFileBase64", filepath, charset,
				callBack);
	}

	@JavascriptInterface
	public void removeCookie(String callBack) {
		new MyAsyncTask().execute("removeCookie", callBack);
	}

	@JavascriptInterface
	public void renameAppFile(String filePath, String newFileName,
			String callBack) {
		new MyAsyncTask().execute("renameAppFile", filePath, newFileName,
				callBack);
	}

	@JavascriptInterface
	public void renameSDCardFile(String filePath, String newFileName,
			String callBack) {
		new MyAsyncTask().execute("renameSDCardFile", filePath, newFileName,
				callBack);
	}

	@JavascriptInterface
	public void saveBySQL(String sqls, String callBack) {
		new MyAsyncTask().execute("saveBySQL", sqls, callBack);
	}

	@JavascriptInterface
	public void saveBySQLite(String tableName, String[] nvpStr, String callBack) {
		new MyAsyncTask().execute("saveBySQLite", tableName, nvpStr, callBack);
	}

	@JavascriptInterface
	public void saveDataToSDCard(String filePath, String data, boolean append,
			String callBack) {
		new MyAsyncTask().execute("saveDataToSDCard", filePath, data, append,
				callBack);
	}

	@JavascriptInterface
	public void saveOrUpdateByIdBySQLite(String tableName, String[] nvpStr,
			String findColumn, String findValue, String callBack) {
		new MyAsyncTask().execute("saveOrUpdateByIdBySQLite", tableName,
				nvpStr, findColumn, findValue, callBack);
	}

	@JavascriptInterface
	public void saveOrUpdateBySQLite(String tableName, String[] nvpStr,
			String whereClause, String[] whereArgs, String callBack) {
		new MyAsyncTask().execute("saveOrUpdateBySQLite", tableName, nvpStr,
				whereClause, whereArgs, callBack);
	}

	@JavascriptInterface
	public void saveOrUpdateBySQLites(String tableName, String[] nvpStr,
			String callBack) {
		new MyAsyncTask().execute("saveOrUpdateBySQLites", tableName, nvpStr,
				callBack);
	}

	@JavascriptInterface
	public void saveUpdateBySQL(String[] sqls, String callBack) {
		new MyAsyncTask().execute("saveUpdateBySQL", sqls, callBack);
	}

	/**
	 * Only records the callback name in a static field; nothing is invoked here.
	 */
	@JavascriptInterface
	public void setAppDidBecomeActive(String funName) {
		APP_BECOME_ACTIVE_FUNNAME = funName;
	}

	@JavascriptInterface
	public void setAppDidEnterBackground(String funName) {
		APP_ENTER_BACKGROUND_FUNNAME = funName;
	}

	@JavascriptInterface
	public void setCookie(String cookie, String callBack) {
		new MyAsyncTask().execute("setCookie", cookie, callBack);
	}

	/**
	 * Runs synchronously on the bridge thread with no callback: isTemp selects TempUtil, and
	 * otherwise the value is saved through SharedPreferencesUtil.
	 */
	@JavascriptInterface
	public void setParameter(String key, String value, boolean isTemp) {
		if (isTemp) {
			TempUtil.setValue(key, value);
		} else {
			SharedPreferencesUtil.save(key, value);
		}

	}

	@JavascriptInterface
	public void setTags(String tags, String callBack) {
		new MyAsyncTask().execute("setTags", tags, callBack);
	}

	/**
	 * All four strings are passed through unchanged to the task of the same name; charset is a
	 * name string, not a Charset object.
	 */
	@JavascriptInterface
	public void signParamsToContent(String appSecret, String parameters,
			String charset, String callBack) {

		new MyAsyncTask().execute("signParamsToContent", appSecret, parameters,
				charset, callBack);
	}

	@JavascriptInterface
	public void toast(String content, String callBack) {
		new MyAsyncTask().execute("toast", content, callBack);
	}

	@JavascriptInterface
	public void unZip(String zipPath, String unZipToPath, String callBack) {
		new MyAsyncTask().execute("unZip", zipPath, unZipToPath, callBack);
	}

	@JavascriptInterface
	public void updateBySQL(String sql, String callBack) {
		new MyAsyncTask().execute("updateBySQL", sql, callBack);
	}

	@JavascriptInterface
	public void updateBySQLite(String tableName, String[] nvplist,
			String whereClause, String[] whereArgs, String callBack) {
		new MyAsyncTask().execute("updateBySQLite", tableName, nvplist,
				whereClause, whereArgs, callBack);
	}

	/**
	 * isCompression is boxed to Boolean before the reflective lookup.
	 */
	@JavascriptInterface
	public void uploadImage(boolean isCompression, String callBack) {
		new MyAsyncTask().execute("uploadImage", isCompression, callBack);
	}

	@JavascriptInterface
	public void uploadJsonToRemote(String remoteUrl, String jsonData,
			String callBack) {
		new MyAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Object[] { "uploadJsonToRemote", remoteUrl, jsonData,
						callBack });
	}

	@JavascriptInterface
	public void uploadSelectedImages(String url, boolean isDelete,
			String callBack) {
		new MyAsyncTask().execute("uploadSelectedImages", url, isDelete,
				callBack);
	}

	/**
	 * Same flow as alipay, but it stores WECHATPAY_CALL_BACK_FUNNAME, logs under the wechatSDK tag
	 * and uses message 1001.
	 */
	@JavascriptInterface
	public void wechatPay(String getOrderInfoUrl, String param, String callBack) {
		WECHATPAY_CALL_BACK_FUNNAME = callBack;
		String orderInfo = HttpUtil.httpPost(getOrderInfoUrl, "pay_details="
				+ param, false);
		Log.i("wechatSDK", "wechatPay getOrderInfo:" + orderInfo);
		Message message = new Message();
		message.what = 1001;
		message.obj = orderInfo;
		handler.sendMessage(message);
	}

	/**
	 * obj is only a marker string, so the path travels through SERVER_POST_PATH, which the next
	 * login call overwrites.
	 */
	@JavascriptInterface
	public void wxLogin(String path, String funName) {
		WX_LOGIN_CALL_BACK_FUNNAME = funName;
		SERVER_POST_PATH = path;
		Message msg = new Message();
		msg.what = 1050;
		msg.obj = "WX_LOGIN";
		handler.sendMessage(msg);
	}

	/**
	 * scene is passed into the ShareEntity without any check.
	 */
	@JavascriptInterface
	public void wxShare(String title, String message, String url,
			String imageUrl, int scene) {
		Message msg = new Message();
		msg.what = 1047;
		msg.obj = new ShareEntity(title, message, url, imageUrl, scene);
		handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void wxShareContent(String message, int scene) {
		wxShare(null, message, null, null, scene);
	}

	/**
	 * Same shape as wxLogin, with message 1020 and its own callback field.
	 */
	@JavascriptInterface
	public void xlwbLogin(String path, String funName) {
		XLWB_LOGIN_CALL_BACK_FUNNAME = funName;
		SERVER_POST_PATH = path;
		Message msg = new Message();
		msg.what = 1020;
		msg.obj = "XLWB_LOGIN";
		handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void xlwbLoginOut(String funName) {
		XLWB_LOGINOUT_CALL_BACK_FUNNAME = funName;
		Message msg = new Message();
		msg.what = 1021;
		msg.obj = "XLWB_LOGIN_OUT";
		handler.sendMessage(msg);
	}

	/**
	 * Takes the task name first, the callback name last and the task arguments in between; every
	 * caller in this class passes at least the name and the callback.
	 */
	public class MyAsyncTask extends AsyncTask<Object, Integer, String> {
		/**
		 * Assigned in onPreExecute, which runs on the UI thread before doInBackground starts, so
		 * it is set by the time the lookup runs.
		 */
		private Class<MyWebViewTaskJS> targetClass;
		/**
		 * Per-instance, and a new task is created for every bridge call, so the resolved method is
		 * never reused across calls.
		 */
		private Method method;

		@Override
		protected String doInBackground(Object... params) {
			// For example, ("MD5", "abc", "cb") gives methodName "MD5", callBack "cb" and one
			// argument "abc" of type String.
			int argLength = params.length;
			String methodName = (String) params[0];
			String callBack = (String) params[argLength - 1];
			Object[] objParams = new Object[argLength - 2];
			Class[] paramTypes = new Class[params.length - 2];

			for (int i = 1; i < argLength - 1; i++) {
				objParams[i - 1] = params[i];
				// Runtime classes are used, so arrays match String[] parameters and boxed booleans
				// match Boolean, not boolean. A null argument has no class and is filled in by the
				// scan below.
				paramTypes[i - 1] = params[i] == null ? null : params[i].getClass();
			}

			try {
				// a null argument takes the type that the method declares for it
				for (Method m : targetClass.getMethods()) {
					// Only null entries are replaced, so the first overload with this name and
					// arity in getMethods order, which is unspecified, supplies their types.
					if (m.getName().equals(methodName) && m.getParameterTypes().length == paramTypes.length) {
						for (int i = 0; i < paramTypes.length; i++) {
							if (paramTypes[i] == null) {
								paramTypes[i] = m.getParameterTypes()[i];
							}
						}
					}
				}
				// getMethod needs exact parameter classes; a mismatch ends in
				// NoSuchMethodException and the FAIL callback.
				method = targetClass.getMethod(methodName, paramTypes);
				// Invoked on the shared static taskTarget; an exception thrown inside the task
				// arrives wrapped as InvocationTargetException.
				Object object = method.invoke(taskTarget, objParams);
				String rStr = object == null ? "" : object.toString();

				// A void method returns null, so its call reports SUCCESS, which the page receives
				// as the quoted string 'true'. A non-void method returning null gives an empty
				// string.
				if ("void".equals(method.getReturnType().toString())) {
					rStr = SUCCESS;
				} else if (object == null) {
					rStr = "";
				}
				// The result goes inside single quotes in a JavaScript call. Backslashes are
				// doubled first, or the backslashes added for quotes and line breaks would be
				// doubled too. For example, it's followed by a newline becomes it\'s\n as literal
				// characters.
				rStr = rStr.replaceAll("\\\\", "\\\\\\\\").replaceAll("'",
						"\\\\'").replaceAll("\n", "\\\\n").replaceAll("\r", "\\\\r");
				// With callBack "onDone" and result a'b, this yields javascript:onDone('a\'b').
				return "javascript:" + callBack + "('" + rStr + "')";
			} catch (NoSuchMethodException e) {
				Log.e(MyAsyncTask.class.toString(), "找不到方法名称:" + methodName);
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Log.e(MyAsyncTask.class.toString(), "方法名:" + methodName + "参数有错!");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Log.e(MyAsyncTask.class.toString(), "方法名:" + methodName + "权限异常!请改用public");
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Log.e(MyAsyncTask.class.toString(), "方法名:" + methodName + "内部异常!");
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(MyAsyncTask.class.toString(), "方法名:" + methodName + "内部异常!");
				e.printStackTrace();
			}

			// Reached after any caught failure; the callback then receives the unquoted boolean
			// false rather than a string.
			return "javascript:" + callBack + "(" + FAIL + ")";
		}

		/**
		 * Runs on the UI thread, where loading the javascript: URL into webView calls the page
		 * callback.
		 */
		@Override
		protected void onPostExecute(String result) {
			System.out.println("[callBack result] : " + result);
			webView.loadUrl(result);
		}

		@Override
		protected void onPreExecute() {
			targetClass = MyWebViewTaskJS.class;
		}

	}

}
