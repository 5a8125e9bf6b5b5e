/*
 * Dialog button listener for accepting an update. It dismisses the dialog, sends an empty message
 * with what 0 to manager.callbackHandler, and then opens the download dialog through
 * MyUpdateManager.showDownloadDialog.
 */
package nin.common;

import android.content.DialogInterface;

final class UpdateClickListener implements DialogInterface.OnClickListener {

     final MyUpdateManager manager;
	
	UpdateClickListener(MyUpdateManager manager) {
		this.manager=manager;
	}
    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
	public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            manager.callbackHandler.sendEmptyMessage(0);
            // 更新
            MyUpdateManager.showDownloadDialog(manager);
	}
	
}
