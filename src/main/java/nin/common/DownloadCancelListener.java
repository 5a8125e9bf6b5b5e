package nin.common;

import android.content.DialogInterface;

/**
 * Handles back-key cancel of the download dialog. It matches DownloadCancelClickListener except
 * for the code it sends.
 */
final class DownloadCancelListener implements DialogInterface.OnCancelListener
{
    final MyUpdateManager updateManager;

    DownloadCancelListener(MyUpdateManager updateManager)
    {
        this.updateManager = updateManager;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // 关闭对话框
        dialog.dismiss();
        // Same order as the 取消 button, but sends DOWN_CANCEL so the handler can tell a back-cancel
        // from the button (0).
        MyUpdateManager.cancelDownload(updateManager);
        updateManager.callbackHandler.sendEmptyMessage(MyUpdateManager.DOWN_CANCEL);
        // Cleared only after the message is sent, since the send goes through callbackHandler.
        MyUpdateManager.clearCallbackHandler(updateManager);
    }
}
