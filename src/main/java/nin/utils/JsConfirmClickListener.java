/*
 * A dialog button listener that resolves a pending WebView JavaScript dialog as confirmed through
 * its stored JsResult.
 */
package nin.utils;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmClickListener implements
  DialogInterface.OnClickListener {

  private final JsResult jsResult;


  JsConfirmClickListener(final JsResult jsResult) {
    this.jsResult = jsResult;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    jsResult.confirm();
  }
}
