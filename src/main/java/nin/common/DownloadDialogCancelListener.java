package nin.common;

import android.content.DialogInterface;

/**
 * 下载框被取消（返回键）：停止下载并关闭下载框
 */
final class DownloadDialogCancelListener implements DialogInterface.OnCancelListener
{
	final MyUpdateManager manager;

	DownloadDialogCancelListener(MyUpdateManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		dialog.dismiss();
		MyUpdateManager.cancelDownload(manager);
	}
}
