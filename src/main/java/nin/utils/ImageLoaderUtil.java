/*
 * Keeps decoded bitmaps in one process-wide LRU cache sized to an eighth of the VM's maximum heap.
 * It also decodes image files shrunk by power-of-two sampling for a required width. The
 * synchronized getInstance creates the cache lazily on first use, and adding never replaces an
 * entry already cached under the same key.
 */
package nin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片内存缓存（单例），缓存大小为虚拟机最大内存的1/8
 */
public class ImageLoaderUtil
{
	private static ImageLoaderUtil instance;
	private BitmapLruCache memoryCache;

	private ImageLoaderUtil()
	{
		long cacheSize = Runtime.getRuntime().maxMemory() / 8;
		// Clamping to Integer.MAX_VALUE keeps the int cast from wrapping when an eighth of the
		// heap is beyond int range.
		memoryCache = new BitmapLruCache(this, (int) Math.min(cacheSize, Integer.MAX_VALUE));
	}

	public static synchronized ImageLoaderUtil getInstance()
	{
		if (instance == null)
		{
			instance = new ImageLoaderUtil();
		}
		return instance;
	}

	/**
	 * 加入缓存，key已存在时不替换
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap)
	{
		if (getBitmapFromMemoryCache(key) == null)
		{
			memoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key)
	{
		return memoryCache.get(key);
	}

	/**
	 * 按宽度压缩解码图片文件：宽度大于reqWidth时按2的幂取样
	 *
	 * @return 解码结果，文件不是图片或不存在时为null
	 */
	public static Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		int inSampleSize = 1;
		// Sampling doubles while half the current scaled width still reaches reqWidth. For a
		// 1280-wide file with reqWidth 320, it goes to 2 (640), then 4 (320), and stops because
		// 160 < 320. A reqWidth of 0 or less keeps 1.
		while (reqWidth > 0 && options.outWidth / (inSampleSize * 2) >= reqWidth)
		{
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}
}
