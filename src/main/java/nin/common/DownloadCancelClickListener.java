package nin.common;

import android.content.DialogInterface;

/**
 * 下载进度框的“取消”按钮监听器
 */
final class DownloadCancelClickListener implements DialogInterface.OnClickListener
{
    /**
     * Owner whose callbackHandler receives the result code once the dialog closes.
     */
    final MyUpdateManager updateManager;

    /**
     * The owner is kept so the click can reach its callbackHandler after the dialog is gone.
     */
    DownloadCancelClickListener(MyUpdateManager updateManager)
    {
        this.updateManager = updateManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // 关闭对话框
        dialog.dismiss();
        // Sends what=0 for the 取消 button; the back-cancel listener sends DOWN_CANCEL, so the handler
        // tells the two paths apart by this code.
        MyUpdateManager.cancelDownload(updateManager);
        updateManager.callbackHandler.sendEmptyMessage(0);
        // Cleared only after the message is sent, since the send goes through callbackHandler.
        MyUpdateManager.clearCallbackHandler(updateManager);
    }
}
