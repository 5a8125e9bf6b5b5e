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
		switch (msg.what) {
		case 0:
			MyUpdateManager.UpdateInfo updateInfo = (MyUpdateManager.UpdateInfo) msg.obj;
			if (manager.needUpdate(updateInfo)) {
				manager.doUpdate(manager.context, manager.callbackHandler);
			}
			break;
		case 1:
			manager.progressDialog.dismiss();
			Toast.makeText(MyApplication.me(),
					"无法下载安装文件，请检查SD卡是否挂载", 3000).show();
			break;
		case 2:
			manager.progressBar.setProgress(manager.progress);
			manager.progressText.setText(manager.updateLabel + "/"
					+ manager.updateTitle);
			break;
		case 3:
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
