package nin.common;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnCancelListener
{
    final MyUpdateManager updateManager;

    CancelClickListener2(MyUpdateManager updateManager)
    {
        this.updateManager = updateManager;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // 关闭对话框
        dialog.dismiss();
        // Same order as the confirm path, but sends DOWN_CANCEL so the handler can tell a cancel from
        // a confirm (0).
        MyUpdateManager.cancelDownload(updateManager);
        updateManager.callbackHandler.sendEmptyMessage(MyUpdateManager.DOWN_CANCEL);
        MyUpdateManager.clearCallbackHandler(updateManager);
    }
}
