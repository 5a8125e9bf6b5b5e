/*
 * Passes the Bitmap carried in a message to the caller's BitmapCallBack, on the thread of the
 * Looper this Handler is bound to.
 */
package nin.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class BitmapCallbackHandler extends Handler {
  final DownLoadImage downLoadImage;

  private final DownLoadImage.BitmapCallBack bitmapCallback;


  BitmapCallbackHandler(final DownLoadImage downLoadImage,
    final DownLoadImage.BitmapCallBack bitmapCallback) {
    this.downLoadImage = downLoadImage;
    this.bitmapCallback = bitmapCallback;
  }

  @Override
  public final void handleMessage(final Message msg) {
    // msg.obj may be null when decoding failed; the cast lets null through to the callback.
    this.bitmapCallback.getBitmap((Bitmap)msg.obj);
  }
}
