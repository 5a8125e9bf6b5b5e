/*
 * Checks for a newer build of the running app, asks the user whether to update, then downloads and
 * installs it. The single instance, built on the first me() call, reads the installed version code
 * and name. autoUpdate stores the caller's context and handler, then starts a background check
 * (only when the network is up) whose result goes to updateHandler. The synchronous
 * getRemoteUpdateInfo fetches the XML at CHECK_URL and parses it with UpdateInfo.parseXml, and
 * needUpdate compares version codes as trimmed strings. context and callbackHandler must be set by
 * doUpdate or autoUpdate before installApk, showDownloadDialog or cancelDo run.
 */
package nin.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import nin.myandroidlib.R;
import nin.utils.HttpUtil;
import nin.utils.IOUtil;
import nin.utils.LogUtil;
import nin.utils.StringUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 自动更新管理类，单例模式
 * 
 */
@SuppressLint("HandlerLeak")
public final class MyUpdateManager {

	/**
	 * Charset given to the XML parser in parseXml, so changing it changes how remote update files
	 * are decoded.
	 */
	public static String ENCODIGN = "UTF-8";//xml文件编码
	/**
	 * While null, getRemoteUpdateInfo() skips the request and returns null, so no check happens
	 * until a caller assigns the address.
	 */
	public static String CHECK_URL = null;//更新信息配置文件。格式为xml。别忘了在manifest添加网络权限
	
	/** 是否是新版本 */
	public static boolean newVersion = false;

	/** 当前程序信息 */
	private UpdateInfo currentInfo = null;
	/** 远程程序信息 */
	UpdateInfo remoteInfo = null;
	/**
	 * Built in the constructor and passed by autoUpdate to the background check thread, so check
	 * results arrive here rather than at the caller's handler.
	 */
	Handler updateHandler = null;
	/** 更新有关的回调handler */
	Handler callbackHandler = null;
	
	/** 声明上下文 */
	Context context = null;

	
	/** 消息Handler常量 */
	// 获取版本数据成功，比对版本号
	public static final int DOWN_INFO = 0;
	// 无SD卡
	public static final int DOWN_NOSDCARD = 1;
	// 开始更新
	public static final int DOWN_UPDATE = 2;
	// 下载完成
	public static final int DOWN_OVER = 3;
	// 取消更新
	public static final int DOWN_CANCEL = 4;
	
	/** 更新提示框 */
	private Dialog updateDialog;	
	/** 正在下载View */
	Dialog progressDialog;
	/** 下载进度条 */
	ProgressBar progressBar;
	/** 下载进度说明 */
	TextView progressText;
	/** 下载线程 */
	Thread downloadThread;
	
	/** 取消下载标志*/
	boolean cancelled = false;	
	
	/** 更新信息 */
	private String newVersionMessage = "发现新版本，是否立即更新？";
	String downloadedSize;
	String saveDir = "";
	/** 安装包总大小 */
	String totalSize;
	/** 安装包保存路径 */
	String apkPath = "";
	String tempFilePath = "";
	
	/** 当前下载进度 */
	int progress;
	/** 下载运行线程 */
	Runnable downloadRunnable = null;
	
	
	/**
	 * Runs once, through InstanceHolder. Reading the current info here ensures currentInfo is
	 * non-null before needUpdate dereferences it.
	 */
	private MyUpdateManager() {
		downloadRunnable = new DownloadTask(this);
		//读取本地程序信息
		getCurrentUpdateInfo();
		// 从网络上检测新版本的任务执行回调函数
		updateHandler = new UpdateHandler(this);
	}
	
	/**
	 * The JVM initializes this nested class on first access to instance, so the manager and its
	 * package-info lookup are created lazily on the first me() call and only once.
	 */
	private static final class InstanceHolder{
		private static final MyUpdateManager instance = new MyUpdateManager();
	}

	public static MyUpdateManager me(){
		return InstanceHolder.instance;
	}
	
	/**
	 * 安装已下载的安装包
	 */
	static void installApk(MyUpdateManager manager) {
		// apkPath starts as an empty string; if no file exists at the path, nothing is launched
		// and no error is reported.
		File apkFile = new File(manager.apkPath);
		if (apkFile.exists()) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
			// Uses the context saved by doUpdate or autoUpdate to hand the file to whatever
			// activity handles the APK MIME type.
			manager.context.startActivity(intent);
		}
	}
	
	/**
	 * 显示下载进度框并启动下载线程
	 */
	static void showDownloadDialog(MyUpdateManager manager) {
		AlertDialog.Builder builder = new AlertDialog.Builder(manager.context);
		builder.setTitle("正在下载新版本");
		View view = LayoutInflater.from(manager.context).inflate(R.layout.update_progress, null);
		manager.progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		manager.progressText = (TextView) view.findViewById(R.id.update_progress_text);
		builder.setView(view);
		// Both the Cancel button and a back-key cancel get listeners, so either way of dismissing
		// the dialog reaches the manager.
		builder.setNegativeButton("取消", new DownloadCancelClickListener(manager));
		builder.setOnCancelListener(new DownloadCancelListener(manager));
		manager.progressDialog = builder.create();
		// Touches outside the dialog are ignored, leaving the two listeners as the only ways out.
		manager.progressDialog.setCanceledOnTouchOutside(false);
		manager.progressDialog.show();
		// Reset before the thread starts, so a cancel left over from an earlier download does not
		// carry into the new one.
		manager.cancelled = false;
		// A new Thread is needed each time because a started Thread cannot be restarted, while the
		// same downloadRunnable instance is reused.
		manager.downloadThread = new Thread(manager.downloadRunnable);
		manager.downloadThread.start();
	}
	
	static void clearCallbackHandler(MyUpdateManager manager) {
		manager.callbackHandler = null;
	}
	
	static void cancelDownload(MyUpdateManager manager) {
		manager.cancelled = true;
	}

	void cancelDo() {
		// Sends DOWN_CANCEL before dropping the handler; reversing the two would lose the
		// notification. callbackHandler must be non-null here.
		callbackHandler.sendEmptyMessage(DOWN_CANCEL);
		clearCallbackHandler(this);
	}
	
	/**
	 * 读取应用程序更新相关信息
	 */
	public final UpdateInfo getCurrentUpdateInfo() {
		// Built once and cached, so later calls return the same object with the package data read
		// at the first call.
		if(currentInfo == null){
			currentInfo = new UpdateInfo();
			// versionCode is an int, turned into a string so it can be compared textually with the
			// remote value.
			currentInfo.setVersionCode(MyApplication.me().getPackageInfo().versionCode+"");
			currentInfo.setVersionName(MyApplication.me().getPackageInfo().versionName);
		}
		return currentInfo;
	}	
	
	
	/**
	 * 从网络上检测新版本。
	 *
	 * @return 远程版本信息，未配置地址或请求失败时为null
	 */
	public final UpdateInfo getRemoteUpdateInfo() {
		if(CHECK_URL != null){
			// 获取更新配置文件
			HttpUtil.HttpResult httpResult = HttpUtil.httpAction("GET", CHECK_URL
					, null, null);
			// A failed request falls through to return null, and the remoteInfo field keeps
			// whatever an earlier check stored.
			if (httpResult != null) {
				String versionXml = httpResult.getContent();
				InputStream is = new ByteArrayInputStream(versionXml.getBytes());
				// 解析xml
				remoteInfo = UpdateInfo.parseXml(is);
				// The warning is only logged; a null or code-less result is still stored and
				// returned, leaving the decision to needUpdate.
				if (remoteInfo == null || StringUtil.isBlank(remoteInfo.getVersionCode())) {
					LogUtil.warn("MyUpdateManager", "远程服务器上获取不到版本信息。");
				}
				return remoteInfo;
			}
		} 
		return null;
	}

	/**
	 * 网络可用时启动线程检查服务器新版本
	 */
	public final void getRemoteUpdateInfo(Handler handler) {
		// Offline, no thread is started and the handler receives nothing.
		if (MyApplication.me().isNetworkConnected()) {
			new CheckUpdateThread(this, handler).start();// 检查服务器新版本
		}
	}

	/**
	 * 判断是否需要更新
	 * 
	 * @param updateInfo
	 */
	public final boolean needUpdate(UpdateInfo updateInfo) {
		// newVersion ends up true when there is nothing to install (null info, blank code or the
		// same code), and the method returns its negation. Example: current "12" and remote " 12 "
		// trim to equal, so newVersion is true and the result false; remote "13" or "11" returns
		// true, since any differing code counts.
		if (updateInfo == null 
				|| StringUtil.isBlank(updateInfo.getVersionCode()) 
				|| updateInfo.getVersionCode().trim().equals(currentInfo.getVersionCode().trim())) {
			newVersion = true;
		} else {
			newVersion = false;
		}
		return !newVersion;
	}
	
	/**
	 * 确定是否升级程序。
	 *
	 * @param c
	 * @param handler
	 */
	public final void doUpdate(Context c, Handler handler) {
		// A null context is ignored and no dialog appears; otherwise context and handler are kept
		// for the dialog listeners and the download steps.
		if (c != null) {
			context = c;
			callbackHandler = handler;
			// 创建builder
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// 设置dialog标题
			builder.setTitle("软件版本更新");
			// 设置dialog显示信息
			builder.setMessage(newVersionMessage);
			// 设置 立即更新按钮和回调函数
			builder.setPositiveButton("立即更新", new UpdateClickListener(this));
			// 设置 以后再说按钮和回调函数
			builder.setNegativeButton("以后再说", new CancelClickListener(this));
			// 根据builder 创建dialog
			updateDialog = builder.create();
			// 显示更新dialog
			updateDialog.show();
		}
	}
	
	/**
	 * 检测远程版本信息，结果交给updateHandler处理。
	 *
	 * @param c
	 * @param handler
	 */
	public final void autoUpdate(Context c, Handler handler) {
		// Unlike doUpdate there is no null check, so the context is stored as given.
		context = c;
		callbackHandler = handler;
		// Passes the internal updateHandler, not the caller's; the caller's handler is only kept
		// in callbackHandler.
		getRemoteUpdateInfo(updateHandler);
	}
	
	/**
	 * 更新信息内部类
	 *
	 */
	public final static class UpdateInfo {

		/** 版本号 */
		private String versionCode;
		/** 版本名称 */
		private String versionName;
		/** 版本说明 */
		private String versionMemo;
		/** 下载地址 */
		private String downloadUrl;
		/** 更新日志 */
		private String updateLog;

		public final String getVersionCode() {
			return versionCode;
		}

		public final void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}

		public final String getVersionName() {
			return versionName;
		}

		public final void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public final String getVersionMemo() {
			return versionMemo;
		}

		public final void setVersionMemo(String versionMemo) {
			this.versionMemo = versionMemo;
		}

		public final String getDownloadUrl() {
			return downloadUrl;
		}

		public final void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}
		
		public final String getUpdateLog() {
			return updateLog;
		}

		public final void setUpdateLog(String updateLog) {
			this.updateLog = updateLog;
		}

		/**
		 * 解析xml数据
		 *
		 * @param is
		 * @return UpdateInfo
		 */
		public static UpdateInfo parseXml(InputStream is) {
			// 实例化update object
			UpdateInfo update = null;
			// 获取xml解析对象
			XmlPullParser parser = Xml.newPullParser();
			try {
				// 设置解析对象属性
				parser.setInput(is, ENCODIGN);

				// 获取文件头，为起始节点
				int type = parser.getEventType();
				// 判断是否为文件结尾
				while (type != XmlPullParser.END_DOCUMENT) {
					// getName() returns null for non-tag events such as text; only the START_TAG
					// case uses it.
					String name = parser.getName();
					// Only START_TAG events are acted on, with names matched ignoring case. Child
					// tags count only after an update start tag has created the object, and a
					// later update tag replaces it with a fresh one.
					switch (type) {
					// 判断是否为起始节点
					case XmlPullParser.START_TAG:
						// 判断起始节点名字是否为update
						if ("update".equalsIgnoreCase(name)) {
							// 实例化节点对象
							update = new UpdateInfo();
							// 判断已经初始化成功
						} else if (update != null) {
							// 判断节点名称为versionCode
							if ("versionCode".equalsIgnoreCase(name)) {
								// nextText() reads the element's text and leaves the parser on its
								// END_TAG, so the next() below moves past the element.
								update.setVersionCode(parser.nextText());
								// 判断节点名称为versionName
							} else if ("versionName".equalsIgnoreCase(name)) {
								update.setVersionName(parser.nextText());
								// 判断节点名称为versionMemo
							} else if ("versionMemo".equalsIgnoreCase(name)) {
								update.setVersionMemo(parser.nextText());
							} else if ("downloadUrl".equalsIgnoreCase(name)) {
								// 判断节点名称为downloadUrl
								update.setDownloadUrl(parser.nextText());
							}
						}
						break;
					}
					// 遍历到下一个xml节点
					type = parser.next();
				}
			} catch (XmlPullParserException e) {
				// 打印异常
				e.printStackTrace();
			} catch (IOException e) {
				// 打印异常
				e.printStackTrace();
			}finally{
				//<<close stream.
				IOUtil.closeQuietly(is);
			}
			// Null when no update tag was found. On a parse or IO error the stack trace is printed
			// and whatever was built so far, null or partly filled, is returned; the stream is
			// closed in finally either way.
			return update;
		}

		/**
		 * 打印输出信息
		 */
		public final void printUpdateInfo() {
			// 打印版本号信息到log文件中
			Log.d("MyUpdateManager", "versionCode:" + versionCode);
			// 打印版本名称信息到log文件中
			Log.d("MyUpdateManager", "versionName:" + versionName);
			// 打印版本说明信息到log文件中
			Log.d("MyUpdateManager", "versionMemo:" + versionMemo);
			// 打印下载地址到log文件中
			Log.d("MyUpdateManager", "downloadUrl:" + downloadUrl);
			Log.d("MyUpdateManager", "updateLog:" + updateLog);
		}

	}
}
