/*
 * An LRU cache of Bitmaps by String key whose capacity counts bytes, not entries.
 */
package nin.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
  final ImageLoaderUtil imageLoaderUtil;


  BitmapLruCache(final ImageLoaderUtil imageLoaderUtil, final int maxSize) {
    super(maxSize);
    this.imageLoaderUtil = imageLoaderUtil;
  }

  /**
   * Each entry weighs its pixel byte count, so maxSize must be given in bytes.
   */
  @Override
  protected final int sizeOf(final String key,
    final Bitmap bitmap) {
    return bitmap.getByteCount();
  }
}
