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
        // Same order as the confirm path, but sends what=3 so the handler can tell a cancel from a
        // confirm (0).
        MyUpdateManager.cancelDownload(updateManager);
        updateManager.callbackHandler.sendEmptyMessage(3);
        MyUpdateManager.clearCallbackHandler(updateManager);
    }
}
