/*
 * Callers must handle null, which is returned whenever external storage is absent, read-only or
 * otherwise not mounted.
 */
package nin.utils;

import android.os.Environment;

/**
 * 存储环境工具类
 */
public class EnvironmentUtil
{
	/**
	 * SD卡已装载时返回其根路径，否则返回null
	 */
	public static String getSDCardPath()
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}
}
