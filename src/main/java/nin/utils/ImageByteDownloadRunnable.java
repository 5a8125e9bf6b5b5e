/*
 * Fetches imagePath with an Apache HttpClient GET and reads the whole response body into a byte
 * array. It then posts the array to the Handler, which hands it to the caller's byte callback.
 */
package nin.utils;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class ImageByteDownloadRunnable implements Runnable {
  final DownLoadImage downLoadImage;

  private final Handler handler;


  ImageByteDownloadRunnable(final DownLoadImage downLoadImage,
    final Handler handler) {
    this.downLoadImage = downLoadImage;
    this.handler = handler;
  }

  @Override
  public final void run() {
    // A new client is built for each run, and its connection manager is shut down in the finally
    // block whether or not the request succeeds.
    final HttpClient client = new DefaultHttpClient();
    final HttpGet get = new HttpGet(this.downLoadImage.imagePath);
    try {
      final HttpResponse response = client.execute(get);
      // No status check is made here, so whatever body the server returns is what gets delivered.
      final byte[] imageByte = EntityUtils.toByteArray(response.getEntity());
      final Message msg = Message.obtain();
      msg.obj = imageByte;
      this.handler.sendMessage(msg);
    } catch (final ClientProtocolException e) {
      e.printStackTrace();
    } catch (final IOException e) {
      e.printStackTrace();
    } finally {
      client.getConnectionManager().shutdown();
    }
  }
}
