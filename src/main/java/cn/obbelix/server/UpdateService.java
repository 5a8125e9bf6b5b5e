/*
 * Started with a titleId extra, the service builds the APK path, sets the download flag in shared
 * preferences and downloads on a new thread. The result is posted to the main thread, which opens
 * the installer on success and stops the service in both cases.
 */
package cn.obbelix.server;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import cn.obbelix.util.Config;
import nin.utils.FileUtil;
import nin.utils.SharedPreferencesUtil;

/**
 * 下载新版本 APK 的服务：把 Config.DOWN_SERVER_PATH 下载到 SD 卡的 Config.DOWN_LOAD_DIR 下，
 * 文件名为 应用名(titleId) + Config.SERVER_VERSION_NAME + ".apk"。
 * 下载中 downLoadFlag 为 "2"，下载完成为 "1" 并打开安装，失败为 "4"；结束后停止服务。
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A main-looper handler, so installApk and stopSelf run on the main thread after the
		// background download.
		final Handler handler = new Handler(Looper.getMainLooper());
		// titleId must be a string resource id, because its text becomes the prefix of the file
		// name.
		int titleId = intent.getIntExtra("titleId", 0);
		File updateDir = new File(Environment.getExternalStorageDirectory(), Config.DOWN_LOAD_DIR);
		final File updateFile = new File(updateDir, getString(titleId) + Config.SERVER_VERSION_NAME + ".apk");
		final String downloadUrl = Config.DOWN_SERVER_PATH;

		// 正在下载
		SharedPreferencesUtil.save("downLoadFlag", "2");
		new Thread() {
			public void run() {
				final boolean ok = download(downloadUrl, updateFile);
				// 下载完成 "1"，下载失败 "4"
				SharedPreferencesUtil.save("downLoadFlag", ok ? "1" : "4");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							installApk(updateFile);
						}
						stopSelf();
					}
				});
			}
		}.start();
		// The service is not restarted if the process is killed, and the flag then stays at "2".
		return START_NOT_STICKY;
	}

	/**
	 * 下载文件，失败时删除不完整的文件
	 */
	private boolean download(String downloadUrl, File file) {
		try {
			FileUtil.downloadRemoteFileToFile(downloadUrl, file.getPath());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes what was written, so a failed download leaves no partial APK behind.
			file.delete();
			return false;
		}
	}

	/**
	 * 打开安装界面
	 */
	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required to start an activity from a service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
