package nin.common;

import android.content.DialogInterface;

/**
 * 下载框的取消按钮：停止下载并关闭下载框
 */
final class DownloadCancelClickListener implements DialogInterface.OnClickListener
{
	final MyUpdateManager manager;

	DownloadCancelClickListener(MyUpdateManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		MyUpdateManager.cancelDownload(manager);
	}
}
