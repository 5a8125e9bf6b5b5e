/*
 * Runnable that downloads the APK named by manager.remoteInfo into an Update folder on external
 * storage. It writes to a .tmp file and renames it to .apk when the stream ends. Size, downloaded
 * amount and percentage are published through manager fields, and UpdateHandler is signalled with
 * DOWN_NOSDCARD, DOWN_UPDATE, DOWN_OVER or 400. An APK that already exists skips the download and
 * is installed directly.
 */
package nin.common;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

final class DownloadTask implements Runnable {
	
	final MyUpdateManager manager;
	
	DownloadTask(MyUpdateManager manager) {
		this.manager=manager;
	}
	
    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
		try {
			URL url = null;
			HttpURLConnection conn = null;
			InputStream is = null;

			int length = 0, received = 0;
			String appName = "myApp_"
					+ manager.remoteInfo.getVersionName() + ".apk";
			String tempName = "myApp_"
					+ manager.remoteInfo.getVersionName() + ".tmp";
			// Paths are set only when storage is mounted; otherwise apkPath keeps any earlier
			// value, and if it was never set the no-SD-card message is sent.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				manager.saveDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/myApp/Update/";
				File filepath = new File(manager.saveDir);
				if (!filepath.exists()) {
					filepath.mkdirs();
				}
				manager.apkPath = manager.saveDir + appName;
				manager.tempFilePath=manager.saveDir + tempName;	
			}
			if (null == manager.apkPath	|| "" == manager.apkPath) {
				manager.updateHandler.sendEmptyMessage(MyUpdateManager.DOWN_NOSDCARD);
			} else {
				File apkFile = new File(manager.apkPath);
				if (!apkFile.exists()) {
					// 创建临时文件来
					File tempFile = new File(manager.tempFilePath);
					FileOutputStream fos = new FileOutputStream(tempFile);
					url = new URL(manager.remoteInfo.getDownloadUrl());
					// 打开连接
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取内容长度
					length = conn.getContentLength();
					// 输入流
					is = conn.getInputStream();
					DecimalFormat df = new DecimalFormat("0.00");
					// Sizes are shown in MB with two decimals, e.g. a content length of 5,242,880
					// bytes gives "5.00MB".
					manager.totalSize = df.format((float) length / 1024 / 1024)
							+ "MB";
					byte[] bs = new byte[1024];
					// 读取到的数据长度
					int len;
					do {
						len = is.read(bs);
						// 累加
						received += len;
						manager.downloadedSize = df.format((float) received / 1024 / 1024)
								+ "MB";
						// Percentage of bytes received so far, e.g. 2,621,440 of 5,242,880 gives
						// 50.
						manager.progress = (int) (((float) received / length) * 100);
						manager.updateHandler.sendEmptyMessage(MyUpdateManager.DOWN_UPDATE);
						if (len > 0) {
							fos.write(bs, 0, len);
						} else {
							// A read that returns no data ends the download; DOWN_OVER is sent
							// only if renaming the temp file to the APK name succeeds.
							if (tempFile.renameTo(apkFile)) {
								manager.updateHandler.sendEmptyMessage(MyUpdateManager.DOWN_OVER);
							}
							break;
						}
					} while (!manager.cancelled);
					fos.close();
					is.close();
					if (null != conn) {
						conn.disconnect();
					}

				} else {
					manager.progressDialog.dismiss();
					MyUpdateManager.installApk(manager);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			manager.progressDialog.dismiss();
			manager.updateHandler.obtainMessage(400, "网络连接失败，请检查网络!").sendToTarget();
		}

	}
}
