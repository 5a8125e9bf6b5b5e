/*
 * Opens the DownLoadImage's imagePath as a URL stream with blocking I/O and builds a Drawable from
 * it. It then posts that Drawable to the given Handler for delivery to the caller's callback.
 */
package nin.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

final class DrawableDownloadRunnable implements Runnable {
  final DownLoadImage downLoadImage;

  private final Handler handler;


  DrawableDownloadRunnable(final DownLoadImage downLoadImage,
    final Handler handler) {
    this.downLoadImage = downLoadImage;
    this.handler = handler;
  }


  @Override
  public final void run() {
    try {
      final URL url = new URL(this.downLoadImage.imagePath);
      final InputStream is = url.openStream();
      // createFromStream may return null for data it cannot decode, and the null is still posted.
      final Drawable drawable = Drawable.createFromStream(is, null);
      is.close();
      final Message msg = Message.obtain();
      msg.obj = drawable;
      this.handler.sendMessage(msg);
    } catch (final MalformedURLException e) {
      e.printStackTrace();
    } catch (final IOException e) {
      e.printStackTrace();
    }
  }
}
