/*
 * Stream helpers that copy an input stream to a file or into memory, both in 4 KB chunks. write
 * leaves its input open for the caller to close, while readBytes closes the input it was given.
 */
package nin.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流操作工具类
 */
public class IOUtil
{
	/**
	 * 关闭流，忽略null和关闭时的异常
	 */
	public static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				// Any IOException from close is swallowed, so this can run inside finally without
				// replacing an exception already being thrown.
				closeable.close();
			} catch (IOException e)
			{
			}
		}
	}

	/**
	 * 把输入流写入文件，先创建上级目录；输入流由调用者关闭
	 */
	public static void write(InputStream is, File file) throws IOException
	{
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
		{
			// The result of mkdirs is not checked. If the directory cannot be made, the
			// FileOutputStream constructor throws instead.
			parent.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try
		{
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1)
			{
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} finally
		{
			closeQuietly(fos);
		}
	}

	/**
	 * 读完并关闭输入流
	 */
	public static byte[] readBytes(InputStream is) throws IOException
	{
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1)
			{
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} finally
		{
			closeQuietly(is);
		}
	}
}
