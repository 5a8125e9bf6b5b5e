/*
 * Opens the DownLoadImage's imagePath as a URL stream with blocking I/O and decodes it into a
 * Bitmap. It then posts that Bitmap to the given Handler, which hands it on to the caller.
 */
package nin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

final class BitmapDownloadRunnable implements Runnable {
  final DownLoadImage downLoadImage;

  private final Handler handler;


  BitmapDownloadRunnable(final DownLoadImage downLoadImage,
    final Handler handler) {
    this.downLoadImage = downLoadImage;
    this.handler = handler;
  }

  @Override
  public final void run() {
    try {
      final URL url = new URL(this.downLoadImage.imagePath);
      final InputStream is = url.openStream();
      // decodeStream returns null for data it cannot decode, so the posted message can carry a
      // null Bitmap.
      final Bitmap bitmap = BitmapFactory.decodeStream(is);
      is.close();
      final Message msg = Message.obtain();
      msg.obj = bitmap;
      this.handler.sendMessage(msg);
    } catch (final MalformedURLException e) {
      e.printStackTrace();
    } catch (final IOException e) {
      e.printStackTrace();
    }
  }
}
