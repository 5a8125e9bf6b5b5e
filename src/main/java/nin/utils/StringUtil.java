/*
 * String checks and an int conversion that tolerate null: blank means null or whitespace only, and
 * empty means null or zero length.
 */
package nin.utils;

/**
 * 字符串工具类
 */
public class StringUtil
{
	/**
	 * null、空串或只有空白时为true
	 */
	public static boolean isBlank(String str)
	{
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str)
	{
		return !isBlank(str);
	}

	/**
	 * 非null且长度大于0时为true（空白也算有内容）
	 */
	public static boolean isNotEmpty(String str)
	{
		return str != null && str.length() > 0;
	}

	/**
	 * 转换为int，无法转换时返回defaultValue
	 */
	public static int parseInt(String str, int defaultValue)
	{
		try
		{
			// Integer.parseInt also throws NumberFormatException for null, so a null str returns
			// defaultValue as well.
			return Integer.parseInt(str);
		} catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * 把每个字节的值（有符号十进制）依次拼接成字符串
	 */
	public static String byteArrayToString(byte[] bytes)
	{
		StringBuffer sb = new StringBuffer("");
		for (byte b : bytes)
		{
			sb.append(b);
		}
		return sb.toString();
	}
}
