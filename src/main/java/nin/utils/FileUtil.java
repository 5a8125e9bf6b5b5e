/*
 * File helpers over three roots: app-private files, external storage and assets. Private helpers
 * resolve a path against its root, and the public read, exists, size, delete and rename methods
 * pair each root with a shared worker. Reads turn IOExceptions into empty strings. The download
 * helpers propagate them after removing partial files, and upload also reports failure by
 * exception.
 */
package nin.utils;

import android.content.Context;
import android.os.Environment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Map;

import nin.common.MyApplication;

import org.apache.commons.codec.binary.Base64;

/**
 * 文件工具类。
 * App路径相对于应用私有目录getFilesDir()，SDCard路径相对于外部存储根目录，
 * Assets路径由AssetManager读取。读不到的文件返回空串或false，不抛异常。
 */
public class FileUtil
{
	private static final String DEFAULT_CHARSET = "UTF-8";

	private static File appFile(String path)
	{
		// MyApplication.me() must already be available, since every App path is resolved against
		// its files directory.
		return new File(MyApplication.me().getFilesDir(), path);
	}

	private static File sdCardFile(String path)
	{
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	private static String charsetOf(String charset)
	{
		return StringUtil.isBlank(charset) ? DEFAULT_CHARSET : charset;
	}

	/**
	 * 按字符集读取文件文本，文件不存在或读取失败时返回""
	 */
	private static String readText(File file, String charset)
	{
		try
		{
			// An unsupported charset name raises UnsupportedEncodingException, which is an
			// IOException, so it also yields "".
			return new String(IOUtil.readBytes(new FileInputStream(file)), charsetOf(charset));
		} catch (IOException e)
		{
			return "";
		}
	}

	/**
	 * 读取文件内容的Base64，文件不存在或读取失败时返回""
	 */
	private static String readBase64(File file)
	{
		try
		{
			return Base64.encodeBase64String(IOUtil.readBytes(new FileInputStream(file)));
		} catch (IOException e)
		{
			return "";
		}
	}

	public static String readAppFile(String path, String charset)
	{
		return readText(appFile(path), charset);
	}

	public static String readAppFileBase64(String path, String charset)
	{
		return readBase64(appFile(path));
	}

	public static String readSDCardFile(String path, String charset)
	{
		return readText(sdCardFile(path), charset);
	}

	public static String readSDCardFileBase64(String path, String charset)
	{
		return readBase64(sdCardFile(path));
	}

	/**
	 * 读取assets下的文件，路径开头的"/"可有可无
	 */
	public static String readAssetsFile(String path, String charset)
	{
		try
		{
			// AssetManager paths are relative to the assets root and do not accept a leading
			// slash, hence assetsPath.
			return new String(IOUtil.readBytes(MyApplication.me().getAssets().open(assetsPath(path))), charsetOf(charset));
		} catch (IOException e)
		{
			return "";
		}
	}

	/**
	 * 按绝对路径读取文件
	 */
	public static String readFile(String path, String charset)
	{
		return readText(new File(path), charset);
	}

	private static String assetsPath(String path)
	{
		// Strips every leading slash, e.g. "//www/a.html" becomes "www/a.html".
		while (path.startsWith("/"))
		{
			path = path.substring(1);
		}
		return path;
	}

	public static Boolean existsAppFile(String path)
	{
		return appFile(path).exists();
	}

	public static Boolean existsAssetsFile(String path)
	{
		try
		{
			// Assets have no exists check, so opening and closing the stream is the probe, and any
			// IOException means the asset is absent.
			MyApplication.me().getAssets().open(assetsPath(path)).close();
			return true;
		} catch (IOException e)
		{
			return false;
		}
	}

	public static Boolean existsSDCardFile(String path)
	{
		return sdCardFile(path).exists();
	}

	/**
	 * 文件大小，按unit（B、KB、MB、GB）换算，保留两位小数；文件不存在时为"0.00"
	 */
	private static String fileSize(File file, String unit)
	{
		// For example, 1536 bytes with unit KB gives 1.5, formatted as "1.50". An unknown unit
		// leaves the size in bytes.
		double size = file.length();
		if ("KB".equalsIgnoreCase(unit))
		{
			size = size / 1024;
		} else if ("MB".equalsIgnoreCase(unit))
		{
			size = size / 1024 / 1024;
		} else if ("GB".equalsIgnoreCase(unit))
		{
			size = size / 1024 / 1024 / 1024;
		}
		return new DecimalFormat("0.00").format(size);
	}

	public static String getAppFileSize(String path, String unit)
	{
		return fileSize(appFile(path), unit);
	}

	public static String getSDCardFileSize(String path, String unit)
	{
		return fileSize(sdCardFile(path), unit);
	}

	public static Boolean deleteAppFile(String path)
	{
		// File.delete removes a directory only when it is empty, so use delAllFile first for
		// folders.
		return appFile(path).delete();
	}

	public static Boolean deleteSDCardFile(String path)
	{
		return sdCardFile(path).delete();
	}

	/**
	 * 重命名，新文件名在原文件所在的文件夹下
	 */
	public static void renameAppFile(String oldPath, String newName)
	{
		File oldFile = appFile(oldPath);
		// Only the name changes and the file stays in its folder; the result of renameTo is not
		// reported.
		oldFile.renameTo(new File(oldFile.getParentFile(), newName));
	}

	public static void renameSDCardFile(String oldPath, String newName)
	{
		File oldFile = sdCardFile(oldPath);
		oldFile.renameTo(new File(oldFile.getParentFile(), newName));
	}

	/**
	 * 把文本（UTF-8）写入App文件，append为true时追加；会创建上级目录
	 *
	 * @return "true"或"false"
	 */
	public static String saveToApp(String fileName, String value, Boolean append)
	{
		File file = appFile(fileName);
		FileOutputStream fos = null;
		try
		{
			// appFile always has a parent, so mkdirs can create any folders that fileName names
			// but that do not exist yet.
			file.getParentFile().mkdirs();
			// append is unboxed here, so a null Boolean throws NullPointerException, which is not
			// caught.
			fos = new FileOutputStream(file, append);
			fos.write(value.getBytes(DEFAULT_CHARSET));
			fos.flush();
			return "true";
		} catch (IOException e)
		{
			e.printStackTrace();
			return "false";
		} finally
		{
			IOUtil.closeQuietly(fos);
		}
	}

	/**
	 * 应用私有子文件夹（getDir）的绝对路径，不存在时创建
	 */
	public static String getAppSubfolderPath(String subfolderName)
	{
		// getDir creates the folder with an app_ prefix inside the app data directory, so it is
		// not under getFilesDir.
		return MyApplication.me().getDir(subfolderName, Context.MODE_PRIVATE).getAbsolutePath();
	}

	/**
	 * 下载url到文件，覆盖已有文件；失败时删除写了一半的文件并抛出异常
	 */
	private static void download(String remoteUrl, File file) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
		// Timeouts of 10 and 30 seconds stop a stalled server from blocking the caller
		// indefinitely.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		try
		{
			// For HTTP error statuses, getInputStream throws before the file is written, so an
			// existing file is left untouched.
			InputStream is = conn.getInputStream();
			try
			{
				IOUtil.write(is, file);
			} catch (IOException e)
			{
				// Deleting before rethrowing keeps a partly written file from passing as a
				// finished download.
				file.delete();
				throw e;
			} finally
			{
				IOUtil.closeQuietly(is);
			}
		} finally
		{
			// The outer finally releases the connection whether the stream failed to open or the
			// copy failed.
			conn.disconnect();
		}
	}

	/**
	 * 下载图片到getAppSubfolderPath("image")，文件名取url最后一个"/"之后的部分
	 */
	public static void downLoadRemoteImageToApp(String imageUrl) throws IOException
	{
		// Example: "x/img/a.png" is saved as "a.png". A url without "/" is used whole as the name,
		// since lastIndexOf returns -1.
		String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		download(imageUrl, new File(getAppSubfolderPath("image"), imageName));
	}

	/**
	 * 下载一组图片
	 *
	 * @return 失败的个数，0表示全部成功
	 */
	public static int downLoadRemoteImagesToApp(String[] imageUrls)
	{
		// Each url is tried even after a failure; for example, five urls with two failing return
		// 2.
		int failed = 0;
		for (String imageUrl : imageUrls)
		{
			try
			{
				downLoadRemoteImageToApp(imageUrl);
			} catch (Exception e)
			{
				e.printStackTrace();
				failed++;
			}
		}
		return failed;
	}

	/**
	 * 下载到App的folder/fileName；overWrite为false且文件已存在时不下载
	 */
	public static void downloadRemoteFileToApp(String remoteUrl, String folder, String fileName, Boolean overWrite) throws IOException
	{
		File file = new File(appFile(folder), fileName);
		// overWrite is unboxed, so null throws. With false, an existing file is kept without
		// contacting the server.
		if (overWrite || !file.exists())
		{
			download(remoteUrl, file);
		}
	}

	/**
	 * 下载到SD卡的folder/fileName；overWrite为false且文件已存在时不下载
	 */
	public static void downloadRemoteFileToSDCard(String remoteUrl, String folder, String fileName, Boolean overWrite) throws IOException
	{
		File file = new File(sdCardFile(folder), fileName);
		if (overWrite || !file.exists())
		{
			download(remoteUrl, file);
		}
	}

	/**
	 * 下载到给定的绝对路径
	 */
	public static void downloadRemoteFileToFile(String remoteUrl, String path) throws IOException
	{
		download(remoteUrl, new File(path));
	}

	/**
	 * multipart/form-data方式上传表单字段和文件（文件的表单名为files的键）
	 *
	 * @return 服务器返回2xx时为"success"，否则抛出IOException
	 */
	public static String upload(String url, Map<String, String> params, Map<String, File> files) throws IOException
	{
		// The time-based boundary, e.g. ----FileUtil followed by the current milliseconds,
		// separates the parts and must not occur inside any value or file.
		String boundary = "----FileUtil" + System.currentTimeMillis();
		String end = "\r\n";
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try
		{
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> e : params.entrySet())
			{
				// Each text field is one part: the boundary line, a Content-Disposition with the
				// key, a blank line, then the value in UTF-8.
				ds.write(("--" + boundary + end
						+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + end + end
						+ e.getValue() + end).getBytes(DEFAULT_CHARSET));
			}
			for (Map.Entry<String, File> e : files.entrySet())
			{
				ds.write(("--" + boundary + end
						+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
						+ e.getValue().getName() + "\"" + end
						+ "Content-Type: application/octet-stream" + end + end).getBytes(DEFAULT_CHARSET));
				// Each file is read fully into memory before it is written to the body.
				ds.write(IOUtil.readBytes(new FileInputStream(e.getValue())));
				ds.writeBytes(end);
			}
			// The closing boundary carries a trailing "--", which ends the multipart body.
			ds.writeBytes("--" + boundary + "--" + end);
			ds.flush();
			ds.close();
			// getResponseCode sends the request and waits for the status; the response body is not
			// read.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300)
			{
				throw new IOException("upload answered HTTP " + code);
			}
			return "success";
		} finally
		{
			conn.disconnect();
		}
	}

	/**
	 * 清空文件夹：删除其中的所有文件和子文件夹，保留文件夹本身
	 */
	public static void delAllFile(String folder)
	{
		// listFiles returns null when the folder is missing or is not a directory, so nothing
		// happens then.
		File[] children = new File(folder).listFiles();
		if (children == null)
		{
			return;
		}
		for (File child : children)
		{
			if (child.isDirectory())
			{
				// Children are emptied first because File.delete cannot remove a non-empty
				// directory.
				delAllFile(child.getPath());
			}
			child.delete();
		}
	}

	/**
	 * 文件夹中各文件的绝对路径，按文件名排序，以","连接；文件夹不存在或为空时为""
	 */
	public static String getFilesPath(String folder)
	{
		File[] children = new File(folder).listFiles();
		if (children == null)
		{
			return "";
		}
		// File compares by path and all entries share one folder, so this orders them by name;
		// directories are skipped below.
		Arrays.sort(children);
		StringBuilder sb = new StringBuilder();
		for (File child : children)
		{
			if (child.isFile())
			{
				if (sb.length() > 0)
				{
					sb.append(",");
				}
				sb.append(child.getAbsolutePath());
			}
		}
		return sb.toString();
	}
}
