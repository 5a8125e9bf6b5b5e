package cn.obbelix.ninandroidbase.weixin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class Util {

	/**
	 * 图片转为 PNG 字节(微信分享缩略图)
	 * 
	 * @param bmp
	 * @param needRecycle 转换后是否回收 bmp
	 * @return
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// The bytes are already in output, so recycling here is fine. The caller must not use
			// bmp afterwards when needRecycle is true.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
