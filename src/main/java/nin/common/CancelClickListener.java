/*
 * Dialog button listener that, when clicked, closes the dialog and then calls cancelDo on the
 * MyUpdateManager it was built with.
 */
package nin.common;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

     final MyUpdateManager manager;
	
	 CancelClickListener(MyUpdateManager manager) {
		this.manager=manager;
	}
    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.cancelDo();
	}
}
