/*
 * A dialog button listener that only dismisses the dialog it belongs to.
 */
package nin.utils;

import android.content.DialogInterface;

final class DismissDialogClickListener implements
  DialogInterface.OnClickListener {

  DismissDialogClickListener() {
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
  }
}
