/*
 * Bridge object whose public methods are called from web page JavaScript; the ones marked
 * JavascriptInterface are exposed on WebViews that require the annotation. Most methods delegate
 * to static helpers for files, SQLite, HTTP, photos, cookies and push tags, and return strings,
 * booleans or numbers. Exceptions are mostly caught and turned into "false" or an error text. The
 * class has no fields of its own; shared state lives in MyApplication, PhotoUtil and the helpers.
 */
package nin.common;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

import nin.utils.ExamUtil;
import nin.utils.FileUtil;
import nin.utils.HttpUtil;
import nin.utils.PhotoUtil;
import nin.utils.PushMessageReceiverUtil;
import nin.utils.SQLiteUtil;
import nin.utils.SharedPreferencesUtil;
import nin.utils.StringUtil;
import nin.utils.TempUtil;
import nin.utils.UIUtil;
import nin.utils.URLDecoderUtil;
import nin.utils.ZipUtil;
import nin.utils.security.NewMD5Security;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;


/**
 * webviewjs方法定义类
 */
public class MyWebViewTaskJS {

	/**
	 * Runs signParamsToContent on a sample secret and parameter string and prints the result,
	 * outside Android.
	 */
	public static void main(String[] args){
		String result = new MyWebViewTaskJS().signParamsToContent("your-app-secret","ts=1488942002348", "UTF-8");
		System.out.println("result="+result);
    }
	/**
	 * 根据参数和key, 生成认证参数和参数的BASE64
	 *  
	 * @param appSecret
	 * @param parameters
	 * @param charset utf-8,GBK
	 * @return
	 */
	
	@JavascriptInterface
	public String signParamsToContent(String appSecret,String parameters,String charset ) {
		// Builds "app_sign=<signature>&app_parameters=<base64>" from the parameters and secret.
		// When input is rejected it returns a text starting with "error:" instead.
		String result = "";
		try {
			if(null == appSecret || appSecret.length()==0){
				result = "error: appSecret not empty";
				return result;
			}
			if(null == parameters || parameters.length()==0){
				result = "error: parameters not empty";
				return result;
			}
			
			// The parameters only need to contain "ts=" somewhere, so e.g. "a=1&ts=5" passes.
			if (-1 == parameters.indexOf("ts=")) {
				result = "error: parameters has not ts";
				return result;
			}
			// Charset falls back to utf-8 when it is empty, null or not UTF-8/GBK; UTF-8 and GBK
			// are upper-cased, e.g. "gbk" becomes "GBK".
			if ("".equals(charset) || null == charset) {
				charset = "utf-8";
			} else if ("UTF-8".equals(charset.toUpperCase())
					|| "GBK".equals(charset.toUpperCase())) {
				charset = charset.toUpperCase();
			} else {
				charset = "utf-8";
			}
		
			byte[] rst=null;
			// The parameter text is Base64-encoded in the chosen charset, and the Base64 text
			// replaces parameters, so that text is both signed and returned.
			rst = Base64.encodeBase64(parameters.getBytes(charset));
			parameters = new String(rst,charset);           
			
			StringBuffer sb = new StringBuffer("");
			// The signature input is the Base64 text followed directly by the secret, with no
			// separator.
			sb.append(parameters).append(appSecret);
			
			result += "app_sign=" + new NewMD5Security().sign(sb.toString())
					+ "&app_parameters=" + parameters;
		} catch (UnsupportedEncodingException e) {
			result = "error: UnsupportedEncodingException ";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 读取APP文件
	 * 
	 * @param path
	 * @return String
	 */
	@JavascriptInterface
	public String readAppFile(String path, String charset) {
		// Path and charset are passed to FileUtil unchanged, as in the other read and exists
		// methods below.
		return FileUtil.readAppFile(path, charset);
	}

	/**
	 * 读取APP文件Base64格式
	 * 
	 * @param path
	 * @return String
	 */
	@JavascriptInterface
	public String readAppFileBase64(String path, String charset) {
		return FileUtil.readAppFileBase64(path, charset);
	}

	/**
	 * 获取APP文件大小
	 * 
	 * @param path
	 * @return String
	 */
	@JavascriptInterface
	public String getAppFileSize(String path) {
		// The size is requested in KB.
		return FileUtil.getAppFileSize(path, "KB");
	}

	/**
	 * 判断APP文件是否存在
	 * 
	 * @param path
	 * @return Boolean
	 */
	@JavascriptInterface
	public Boolean existsAppFile(String path) {
		return FileUtil.existsAppFile(path);
	}

	/**
	 * 读取ASSETS文件
	 * 
	 * @param path
	 * @return String
	 */
	@JavascriptInterface
	public String readAssetsFile(String path, String charset) {
		return FileUtil.readAssetsFile(path, charset);
	}

	/**
	 * 读取文件
	 * 
	 * @param path
	 * @return String
	 */
	public String readFile(String path, String charset) {
		return FileUtil.readFile(path, charset);
	}

	/**
	 * 判断ASSETS文件是否存在
	 * 
	 * @param path
	 * @return Boolean
	 */
	@JavascriptInterface
	public Boolean existsAssetsFile(String path) {
		return FileUtil.existsAssetsFile(path);
	}

	/**
	 * 判断SD卡文件是否存在
	 * 
	 * @param path
	 * @return Boolean
	 */
	@JavascriptInterface
	public Boolean existsSDCardFile(String path) {
		return FileUtil.existsSDCardFile(path);
	}

	/**
	 * 获取设备ID
	 * 
	 * @return String
	 */
	@JavascriptInterface
	public String getUUID() {
		// The device ID comes from TelephonyManager, obtained through the application context.
		TelephonyManager telephonyManager = (TelephonyManager) MyApplication
				.me().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * 读取SD卡指定目录下文件
	 * 
	 * @param path
	 * @return String
	 */
	@JavascriptInterface
	public String readSDCardFile(String path, String charset) {
		return FileUtil.readSDCardFile(path, charset);
	}

	/**
	 * 读取SD卡指定目录下文件
	 * 
	 * @param path
	 * @return String
	 */
	public String readSDCardFileBase64(String path, String charset) {
		return FileUtil.readSDCardFileBase64(path, charset);
	}

	/**
	 * 根据URL到网络上下载文件到程序指定文件下
	 * 
	 * @param remoteFileUrl
	 * @param path
	 * @return String
	 */
	public String downloadRemoteFileToFile(String remoteFileUrl, String path) {
		// Any exception from the download is printed and reported to JavaScript as the text
		// "false"; success is "true".
		try {
			FileUtil.downloadRemoteFileToFile(remoteFileUrl, path);
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		}
		return "true";
	}

	/**
	 * 根据URL到网络上下载图片到程序默认文件夹下
	 * 
	 * @param p_httpUrl
	 *            图片访问的连接
	 */
	public String downLoadRemoteImageToApp(String p_httpUrl) {
		try {
			FileUtil.downLoadRemoteImageToApp(p_httpUrl);
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		}
		return "true";
	}

	/**
	 * 根据URL到网络上下载文件到程序或SDCard指定文件下
	 * 
	 * @param remoteFileUrl
	 * @param folder
	 * @param fileName
	 * @param overWrite(是否覆盖相同文件名的文件)
	 * @return String
	 */
	public String downloadRemoteFileToApp(String remoteFileUrl,
			String folder, String fileName, Boolean overWrite) {
		try {

			FileUtil.downloadRemoteFileToApp(remoteFileUrl, folder,
					fileName, overWrite);
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		}
		return "true";
	}

	/**
	 * 根据URL到网络上下载文件到程序或SDCard指定文件下
	 * 
	 * @param remoteFileUrl
	 * @param folder
	 * @param fileName
	 * @param overWrite(是否覆盖相同文件名的文件)
	 * @return String
	 */
	public String downloadRemoteFileToSDCard(String remoteFileUrl,
			String folder, String fileName, Boolean overWrite) {
		try {
			FileUtil.downloadRemoteFileToSDCard(remoteFileUrl, folder,
					fileName, overWrite);
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		}
		return "true";
	}

	/**
	 * 根据URL到网络上下载图片群到程序默认文件夹下
	 * 
	 * @param p_urlString
	 *            图片访问的连接群
	 */
	public String downLoadRemoteImagesToApp(String[] p_urlString) {
		// Gives "true" only when FileUtil returns 0.
		return FileUtil.downLoadRemoteImagesToApp(p_urlString)==0?"true":"false";
	}

	/**
	 * 保存FILE
	 * 
	 * @param fileName
	 * @param value
	 * @param append
	 * @return String
	 * 
	 */
	public String saveDataToSDCard(String fileName, String value, Boolean append) {
		// Writes through FileUtil.saveToApp and returns its result string.
		return FileUtil.saveToApp(fileName, value, append);
	}
	


	/**
	 * 删除SD卡指定目录下文件
	 * 
	 * @param fileName
	 * @return
	 */
	@JavascriptInterface
	public Boolean deleteSDCardFile(String fileName) {
		return FileUtil.deleteSDCardFile(fileName);
	}

	/**
	 * 重命名文件
	 * 
	 * @param oldfileName
	 * @param newfileName
	 */
	@JavascriptInterface
	public void renameAppFile(String oldfileName, String newfileName) {
		FileUtil.renameAppFile(oldfileName, newfileName);
	}

	/**
	 * 删除APP文件
	 * 
	 * @param fileName
	 * @return
	 */
	@JavascriptInterface
	public Boolean deleteAppFile(String fileName) {
		return FileUtil.deleteAppFile(fileName);
	}

	/**
	 * 重命名sd卡文件名
	 * 
	 * @param oldfileName
	 * @param newfileName
	 */
	@JavascriptInterface
	public void renameSDCardFile(String oldfileName, String newfileName) {
		FileUtil.renameSDCardFile(oldfileName, newfileName);
	}

	/**
	 * 获取SDCARD文件大小
	 * 
	 * @param path
	 * @return String
	 */
	@JavascriptInterface
	public String getSDCardFileSize(String path) {
		return FileUtil.getSDCardFileSize(path, "KB");
	}

	/**
	 * 创建表
	 * 
	 * @param SQL
	 */
	@JavascriptInterface
	public void createBySQL(String SQL) {
		// The SQL text goes to SQLiteUtil.createTableBySQL as given.
		SQLiteUtil.createTableBySQL(SQL);
	}

	/**
	 * 保存方法
	 * 
	 * @param table
	 * @param _args
	 * @return
	 */
	@JavascriptInterface
	public long saveBySQLite(String table, String[] _args) {
		// Returns -1 without touching the database when _args is empty; otherwise
		// SQLiteUtil.ArrayToMap builds the value map and save returns the id.
		long id = -1;
		if (_args.length > 0) {
			Map<String, String> map = new HashMap<String, String>();

			map = SQLiteUtil.ArrayToMap(_args);
			id = SQLiteUtil.save(table, map);

		}
		return id;
	}

	/**
	 * 更新方法
	 * 
	 * @param table
	 * @param _args
	 * @return
	 */
	@JavascriptInterface
	public int updateBySQLite(String table, String[] _args, String whereClause,
			String[] whereArgs) {
		// Unlike saveBySQLite, a null _args is also handled here, returning -1.
		int id = -1;
		if (null != _args && _args.length > 0) {
			Map<String, String> map = new HashMap<String, String>();
			map = SQLiteUtil.ArrayToMap(_args);
			id = SQLiteUtil.update(table, map, whereClause, whereArgs);
		}
		return id;
	}

	/**
	 * 更新方法
	 * 
	 * @param table
	 * @param _args
	 * @param whereClause
	 * @param whereArgs
	 */
	public void saveOrUpdateBySQLite(String table, String _args[],
			String whereClause, String[] whereArgs) {
		SQLiteUtil.saveOrUpdateBySQLite(table, _args, whereClause, whereArgs);
	}

	/**
	 *table= 表名whereClause:"updateColums=1@!#pkid=50" 多个更新条件, 
	 * @return
	 */
	public String saveOrUpdateBySQLites(String table, String[] _args) {
		// Each array entry is one record of "key:value" pairs joined by "@!#". A pair whose key is
		// whereClause supplies the condition, and all other pairs become column values. E.g.
		// "name:Tom@!#whereClause:id=3" saves or updates name=Tom where id=3.
		if (null != _args && _args.length > 0) {
			for (int i = 0; i < _args.length; i++) {
				String item[] = _args[i].split("@!#");
				// whereClause starts empty for each record, so a record without a whereClause pair
				// passes an empty condition.
				String key, value, whereClause = "";
				Map<String, String> map = new HashMap<String, String>();
				for (int j = 0; j < item.length; j++) {
					// The key is the text before the first colon and the value everything after
					// it, so values may contain further colons. A pair with no colon makes indexOf
					// return -1, and substring throws.
					key = item[j].substring(0, item[j].indexOf(":"));
					value = item[j].substring(item[j].indexOf(":") + 1,item[j].length());
					if ("whereClause".equals(key)) {
						whereClause = value;
					} else {
						map.put(key, value);
					}
				}
				SQLiteUtil.saveOrUpdateBySQLite(table, map, whereClause);
				value="";
			}
			// Returns "true" once all records are processed; "false" only for null or empty input.
			return "true";
		}
		return "false";
	}

	/**
	 * 更新方法
	 * 
	 * @param table
	 * @param _args
	 * @param findColumn
	 * @param findValue
	 */
	@JavascriptInterface
	public void saveOrUpdateByIdBySQLite(String table, String _args[],
			String findColumn, String findValue) {
		// Looks up rows whose findColumn equals findValue. Any match leads to updateById and no
		// match to save, and the cursor is closed afterwards.
		Cursor cursor = SQLiteUtil.findById(table, new String[] { findColumn },
				findColumn, findValue);
		Map<String, String> map = new HashMap<String, String>();
		map = SQLiteUtil.ArrayToMap(_args);
		if (null != cursor && cursor.getCount() > 0) {
			SQLiteUtil.updateById(table, map, findColumn, findValue);
		} else {
			SQLiteUtil.save(table, map);
		}
		if (null != cursor) {
			cursor.close();
		}
	}


	@JavascriptInterface
	public void deleteBySQLite(String table, String whereClause,
			String[] whereArgs) {
		// whereClause and whereArgs go to SQLiteUtil.delete unchanged.
		SQLiteUtil.delete(table, whereClause, whereArgs);
	}

	/**
	 * @param table
	 * @param indexKey
	 * @param indexValue
	 * @return
	 */
	@JavascriptInterface
	public String findAllByIdForJson(String table, String indexKey,
			String indexValue) {
		String json = SQLiteUtil.findAllByIdForJson(table, indexKey, indexValue);
		return json;
	}

	/**
	 * @param table
	 * @param columns
	 * @param indexKey
	 * @param indexValue
	 * @return
	 */
	@JavascriptInterface
	public String findByIdForJson(String table, String[] columns,
			String indexKey, String indexValue) {
		String json = SQLiteUtil.findByIdForJson(table, columns, indexKey, indexValue);
		return json;
	}

	@JavascriptInterface
	public String findAllBySQLiteForJson(String table) {
		// The cursor from SQLiteUtil is handed straight to CursorToJson, which produces the
		// returned JSON text.
		Cursor cursor = SQLiteUtil.findAll(table);
		String json = SQLiteUtil.CursorToJson(cursor, table);
		return json;
	}

	@JavascriptInterface
	public String findBySQLiteForJson(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		Cursor cursor = SQLiteUtil.find(table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
		String json = SQLiteUtil.CursorToJson(cursor, columns, table);
		return json;
	}
	
	/**
	 * Runs each statement through saveBySQL in array order. It returns "false" only for null or
	 * empty input, otherwise "true" with no per-statement result.
	 */
	public String execMoreBySQL(String[] sql) {
		if(null != sql && sql.length>0){
		for(int i=0;i<sql.length;i++){
			SQLiteUtil.saveBySQL(sql[i]);
		}
		return "true";
		}else{
		return "false";
		}
	}

	@JavascriptInterface
	public String findBySQLForJson(String sql) {
		String json = SQLiteUtil.findBySQLForJson(sql);
		return json;
	}

	@JavascriptInterface
	public void saveBySQL(String sql) {
		SQLiteUtil.saveBySQL(sql);
	}

	@JavascriptInterface
	public void deleteBySQL(String sql) {
		SQLiteUtil.deleteBySQL(sql);
	}

	@JavascriptInterface
	public void updateBySQL(String sql) {
		SQLiteUtil.updateBySQL(sql);
	}
	
	@JavascriptInterface
	public void saveUpdateBySQL(String[] sql) {
		// Same loop as execMoreBySQL, but nothing is returned to JavaScript.
		if(null != sql && sql.length>0){
			for(int i=0;i<sql.length;i++){
				SQLiteUtil.saveBySQL(sql[i]);
			}
			}
		 
	}

	@JavascriptInterface
	public String getAppImagePath() {
		// Same as getAppSubfolderPath("image").
		return FileUtil.getAppSubfolderPath("image");
	}

	/**
	 * 获取APP子文件夹路径
	 * 
	 * @param subfolderName
	 * @return
	 */
	@JavascriptInterface
	public String getAppSubfolderPath(String subfolderName) {
		return FileUtil.getAppSubfolderPath(subfolderName);
	}

	@JavascriptInterface
	public String getUploadPath() {

		// Returns PhotoUtil.UPLOAD_LOCAL_SMALL_ADDRESS, the same local path that uploadImage
		// passes to PhotoUtil.uploadPhoto.
		return PhotoUtil.UPLOAD_LOCAL_SMALL_ADDRESS;
	}
	@JavascriptInterface
	public int getNetworkType() {

		return  MyApplication.getNetworkType();
	}

	@JavascriptInterface
	public Boolean isNetworkConnected() {
		return MyApplication.isNetworkConnected();
	}

	@JavascriptInterface
	public String uploadImage(final Boolean isCompression) {
		// Sets PhotoUtil's shared upload flag before uploading. On any exception the stack trace
		// is printed and "fail" is returned; otherwise PhotoUtil's own result is returned.
		PhotoUtil.isImageUpload = true;
		try {
			return PhotoUtil.uploadPhoto(PhotoUtil.UPLOAD_LOCAL_SMALL_ADDRESS,
					PhotoUtil.IMAGE_UPLOAD_SERVER_PATH, isCompression);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "fail";
	}

	/**
	 * Uploads every file in the app's selected-image cache directory to path, keyed by file name.
	 * The directory is cleared only when FileUtil.upload returns "success".
	 */
	public String uploadSelectedImages(String path, Boolean isDelete) {
		Map<String, File> files = new HashMap<String, File>();

		File cacheFile = new File(MyApplication.me().getFilesDir()
				+ File.separator + PhotoUtil.SELECT_IMAGE_CACHE_FILE_NAME);
		try {
			// If the cache path is missing or not a directory, nothing is uploaded and "true" is
			// still returned; only an IOException yields "false".
			if (cacheFile.isDirectory()) {
				// 将所有文件添加到集合中
				File list[] = cacheFile.listFiles();
				File tmpFile;
				for (int i = 0; i < list.length; i++) {
					tmpFile = list[i];
					files.put(tmpFile.getName(), tmpFile);
				}
				String resultStr = FileUtil.upload(path,
						new HashMap<String, String>(), files);
				// 上传成功后删除本地暂存文件夹中的文件
				if ("success".equals(resultStr)) {
					FileUtil.delAllFile(MyApplication.me().getFilesDir()
							+ File.separator
							+ PhotoUtil.SELECT_IMAGE_CACHE_FILE_NAME);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "false";
		}
		return "true";
	}

	/**
	 * method: 错误返回false，正确true
	 * 
	 * @param zipPath
	 *            - zip文件路径
	 * @param unZipToPath
	 *            - 解压路径
	 */
	public String unZip(String zipPath, String unZipToPath) {
		try {
			// ZipException is caught before IOException because it is a subclass; both give
			// "false".
			ZipUtil.unZip(zipPath, unZipToPath);
		} catch (ZipException e) {
			e.printStackTrace();
			return "false";
		} catch (IOException e) {
			e.printStackTrace();
			return "false";
		}
		return "true";
	}
	
	/**
	 * 获取可用内存
	 * 
	 * @return
	 */
	public String getAvailMemory() {
		return MyApplication.getAvailMemory();
	}

	/**
	 * 获取总内存
	 * 
	 * @return
	 */
	public String getTotalMemory() {
		return MyApplication.getTotalMemory();
	}
	
	
	/**
	 * 显示Toast
	 * 
	 * @param info
	 */
	public void toast(final String info) {
		// The current activity is read on the calling thread, and the toast is posted to the main
		// looper because JavaScript bridge calls arrive on a WebView background thread, not the UI
		// thread.
		final Context context = MyApplication.me().currentActivity();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				UIUtil.createToast(context, info);
			}
		});
	}

	/**
	 * method: 获取参数, isTemp为true时从临时数据读取
	 * 
	 */
	public String getParameter(String keyName, Boolean isTemp) {
		// isTemp selects TempUtil's temporary values over SharedPreferencesUtil; a null isTemp
		// fails when it is unboxed.
		if (isTemp) {
			return TempUtil.getValue(keyName);
		}
		return (String) SharedPreferencesUtil.getShareMsg(keyName);
	}

	public String clearCache() {
		return "true";
	}

	public void setCookie(String value) {
		MyApplication.me().setCookie(value);
	}

	public String getCookie() {
		return MyApplication.me().getCookie();
	}

	public String getHttpCookie(String keyName) {
		// Returns the cookie value up to its first semicolon, trimmed and URL-decoded as UTF-8. A
		// missing key, or a value without a semicolon, leaves an empty string to decode. E.g.
		// "abc%20d; Path=/" becomes "abc d".
		String result = "";
		final Map<String, String> cookieMap = MyApplication.me()
				.getCookieMap();
		if (cookieMap.get(keyName) != null) {
			result = cookieMap.get(keyName);
		}
		if (result.contains(";")) {
			result = result.substring(0, result.indexOf(";"));
		} else {
			result = "";
		}
		result = URLDecoderUtil.decode(result.trim(), "UTF-8");
		return result;
	}

	public void removeCookie() {
		MyApplication.me().removeCookie();
	}

	/**
	 * method: 联网HttpPost
	 * 
	 * @param url
	 * @param content
	 * @return String
	 */
	public String httpPost(String url, String content) {
		// HttpUtil's "request_connect_error" marker becomes "false", and any other response text
		// is returned unchanged. This method passes false as HttpUtil's third argument, and
		// httpPostByUUID passes true; otherwise the two are the same.
		String result = HttpUtil.httpPost(url, content, false);
		if ("request_connect_error".equals(result)) {
			return "false";
		}
		return result;
	}
	
	/**
	 * method: 联网HttpPost
	 * 
	 * @param url
	 * @param content
	 * @return String
	 */
	public String httpPostByUUID(String url, String content) {
		String result = HttpUtil.httpPost(url, content, true);
		if ("request_connect_error".equals(result)) {
			return "false";
		}
		return result;
	}
	/**
	 * String转MD5
	 * 
	 * @return String
	 */
	@JavascriptInterface
	public String MD5(String value) {
		// Formats the raw MD5 digest bytes with StringUtil.byteArrayToString, whereas MD5Hex
		// returns DigestUtils' lowercase hex text.
		return StringUtil.byteArrayToString(DigestUtils.md5(value));
	}
	
	/**
	 * String转MD5Hex
	 * 
	 * @return String
	 */
	@JavascriptInterface
	public String MD5Hex(String value) {
		return DigestUtils.md5Hex(value);
	}
	
	/**
	 * String转MD5
	 * 
	 * @return String
	 */
	   @JavascriptInterface
	   public String getMD5ByGBK(String str){
	        MessageDigest messageDigest = null;
	        StringBuffer sb=null;
	        try
	        {
	            messageDigest = MessageDigest.getInstance("MD5");

	             // The GBK bytes are hashed, and each digest byte is appended as its signed
	             // decimal value with no separator, e.g. bytes 0x0F, 0xF0 give "15-16". If hashing
	             // fails, sb stays null and null is returned.
	             byte[] array=messageDigest.digest(str.getBytes("GBK"));
	             for (byte tmp:array)
	             {
	                 if(null==sb){
	                	 sb=new StringBuffer("");
	                 }
	                 sb.append(tmp);
	             }
	        }
	        catch (NoSuchAlgorithmException e)
	        {
	            e.printStackTrace();
	        }
	        catch (UnsupportedEncodingException e)
	        {
	            e.printStackTrace();
	        }
	         return sb!=null?sb.toString():null;
	    }

	/**
	 * method: URL编码
	 * 
	 * @return String
	 */
	@JavascriptInterface
	public String encodeUrl4GBK(String urlStr) {
		if (urlStr != null) {
			String encoded = null;
			try {
				encoded = URLEncoder.encode(urlStr, "GBK");
				// On Android 4.4 (KITKAT) only, the encoded text is encoded a second time, e.g. a
				// space becomes "+" and then "%2B". If GBK is unsupported, encoded stays null and
				// null is returned.
				if (Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT) {
					encoded = URLEncoder.encode(encoded, "GBK");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			urlStr = encoded;
		}
		return urlStr;
	}

	/**
	 * method: 联网上传
	 * 
	 * @param url
	 * @param content
	 * @return String
	 */

	public String uploadJsonToRemote(String url, String content) {
		// Delegates to ExamUtil.submitExamExt and returns its text unchanged.
		return ExamUtil.submitExamExt(url, content);
	}
	/**
	 * method: 获取系统当前时间毫秒数
	 * 
	 * @return String
	 */
	@JavascriptInterface
	public String getSystemCurrentTimeMillis() {
		// Milliseconds since the epoch, as a decimal string.
		return System.currentTimeMillis()+"";
	}

	/**
	 * 保存推送标签
	 * 
	 * @param tagStr 
	 */
	@JavascriptInterface
	public void setTags(String tagStr){
		// The tag string is passed to PushMessageReceiverUtil unchanged, so its format is set
		// there.
		PushMessageReceiverUtil.setTags(tagStr);
		
	}
	
	/**
	 *  删除推送标签
	 * 
	 * @param tagStr 
	 */
	@JavascriptInterface
	public void delTags(String tagStr){
		PushMessageReceiverUtil.delTags(tagStr);
	}
}
