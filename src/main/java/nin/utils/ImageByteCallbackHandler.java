/*
 * Passes the byte array carried in a message to the caller's ImageByteCallBack on this Handler's
 * thread.
 */
package nin.utils;

import android.os.Handler;
import android.os.Message;

final class ImageByteCallbackHandler extends Handler {
  final DownLoadImage downLoadImage;

  private final DownLoadImage.ImageByteCallBack imageByteCallback;


  ImageByteCallbackHandler(final DownLoadImage downLoadImage,
    final DownLoadImage.ImageByteCallBack imageByteCallback) {
    this.downLoadImage = downLoadImage;
    this.imageByteCallback = imageByteCallback;
  }

  @Override
  public final void handleMessage(final Message msg) {
    // The cast needs msg.obj to be a byte[] or null.
    this.imageByteCallback.getImageByte((byte[])msg.obj);
  }
}
