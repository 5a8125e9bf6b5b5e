/*
 * Stores one image path. Each loadBitmap call starts a new thread with a runnable and a handler
 * built from this instance and the callback.
 */
package nin.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 网络图片下载：在后台线程下载，在调用者的线程上回调
 */
public class DownLoadImage
{
	/** 图片地址，由各DownloadRunnable读取 */
	String imagePath;

	public DownLoadImage(String imagePath)
	{
		this.imagePath = imagePath;
	}

	/**
	 * 下载图片为Bitmap。必须在有Looper的线程（如主线程）上调用，回调也在该线程执行；
	 * 下载失败时不回调。
	 */
	public void loadBitmap(BitmapCallBack callBack)
	{
		new Thread(new BitmapDownloadRunnable(this, new BitmapCallbackHandler(this, callBack))).start();
	}

	/** Bitmap回调 */
	public interface BitmapCallBack
	{
		void getBitmap(Bitmap bitmap);
	}

	/** Drawable回调 */
	public interface ImageCallBack
	{
		void getDrawable(Drawable drawable);
	}

	/** 字节数组回调 */
	public interface ImageByteCallBack
	{
		void getImageByte(byte[] imageByte);
	}
}
