/*
 * Passes the Drawable carried in a message to the caller's ImageCallBack, on the thread of the
 * Looper this Handler is bound to.
 */
package nin.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ImageCallbackHandler extends Handler {
  final DownLoadImage downLoadImage;

  private final DownLoadImage.ImageCallBack imageCallback;


  ImageCallbackHandler(final DownLoadImage downLoadImage,
    final DownLoadImage.ImageCallBack imageCallback) {
    this.downLoadImage = downLoadImage;
    this.imageCallback = imageCallback;
  }

  @Override
  public final void handleMessage(final Message msg) {
    // A null payload from a failed decode is passed on unchanged.
    this.imageCallback.getDrawable((Drawable)msg.obj);
  }
}
