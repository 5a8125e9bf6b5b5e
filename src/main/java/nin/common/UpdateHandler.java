/*
 * Handler that turns messages from CheckUpdateThread and DownloadTask into UI actions on
 * MyUpdateManager. DOWN_INFO runs doUpdate when needUpdate approves, and DOWN_UPDATE refreshes the
 * progress bar and size text. DOWN_OVER closes the progress dialog and installs, DOWN_NOSDCARD
 * closes it and shows a toast, and 400 toasts the message object.
 */
package nin.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UpdateHandler extends Handler {

	final MyUpdateManager manager;
	
	UpdateHandler(MyUpdateManager manager) {
		this.manager=manager;
	}
	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@SuppressLint("ShowToast")
    @Override
	public final void handleMessage(Message msg) {
		// Message codes not listed here fall through and are ignored.
		switch (msg.what) {
		case MyUpdateManager.DOWN_INFO:
			MyUpdateManager.UpdateInfo updateInfo = (MyUpdateManager.UpdateInfo) msg.obj;
			if (manager.needUpdate(updateInfo)) {
				manager.doUpdate(manager.context, manager.callbackHandler);
			}
			break;
		case MyUpdateManager.DOWN_NOSDCARD:
			manager.progressDialog.dismiss();
			Toast.makeText(MyApplication.me(),
					"无法下载安装文件，请检查SD卡是否挂载", 3000).show();
			break;
		case MyUpdateManager.DOWN_UPDATE:
			manager.progressBar.setProgress(manager.progress);
			manager.progressText.setText(manager.downloadedSize + "/"
					+ manager.totalSize);
			break;
		case MyUpdateManager.DOWN_OVER:
			manager.progressDialog.dismiss();
			MyUpdateManager.installApk(manager);
			break;
		case 400:
			Toast.makeText(MyApplication.me(),
					msg.obj + "", 3000).show();
			break;
		}
	}
}
