/*
 * Passes debug and warning messages straight to android.util.Log under the given tag.
 */
package nin.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil
{
	public static void debug(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void warn(String tag, String msg)
	{
		Log.w(tag, msg);
	}
}
