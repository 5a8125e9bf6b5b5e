/*
 * A dialog button listener that dismisses the dialog and then asks the application singleton to
 * exit the app, using the Context stored at construction.
 */
package nin.utils;

import android.content.Context;
import android.content.DialogInterface;

import nin.common.MyApplication;

final class ExitDialogClickListener implements
  DialogInterface.OnClickListener {

  private final Context context;

  ExitDialogClickListener(final Context context) {
    this.context = context;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    MyApplication.me().AppExit(this.context);
  }

}
