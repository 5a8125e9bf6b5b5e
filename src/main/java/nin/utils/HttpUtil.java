/*
 * Sends HTTP requests through HttpURLConnection and returns response bodies as UTF-8 text, in
 * three forms: httpPost gives the body or an error marker, httpsGet gives the body or null, and
 * httpAction gives the status code and body for any status. Every request passes through
 * openConnection, which sets the timeouts and attaches the cookie held by MyApplication. After a
 * successful read, saveCookies hands the Set-Cookie headers back to MyApplication, so a later
 * request carries what an earlier response set. Each connection is disconnected in a finally
 * block, whatever the outcome.
 */
package nin.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import nin.common.MyApplication;

/**
 * 联网工具类（HttpURLConnection）。每个请求带上MyApplication保存的cookie，
 * 响应中的Set-Cookie交给MyApplication.setCookieMap保存。
 */
public class HttpUtil
{
	/** httpPost失败时返回的文本 */
	private static final String REQUEST_CONNECT_ERROR = "request_connect_error";
	/** httpAction连接失败时的返回码 */
	private static final int CONNECT_ERROR_CODE = 400;

	/**
	 * Both values are in milliseconds: 10 s to connect and 30 s between reads. When a timeout
	 * fires, it throws and ends in the caller's catch branch.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;
	private static final String CHARSET = "UTF-8";

	/**
	 * 请求结果：HTTP状态码和响应内容
	 */
	public static class HttpResult
	{
		private int code;
		private String content;

		HttpResult(int code, String content)
		{
			this.code = code;
			this.content = content;
		}

		public int getCode()
		{
			return code;
		}

		public String getContent()
		{
			return content;
		}
	}

	/**
	 * POST请求
	 *
	 * @param url
	 * @param content 请求体
	 * @param withUUID 为true时在请求头uuid中带上设备ID
	 * @return 响应内容；任何失败（连接失败、非2xx响应）返回"request_connect_error"
	 */
	public static String httpPost(String url, String content, boolean withUUID)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = openConnection(url, "POST");
			// The uuid header must be set before writeContent connects. A null device id sends the
			// request without the header instead of failing.
			if (withUUID)
			{
				String uuid = MyApplication.getUUID();
				if (uuid != null)
				{
					conn.setRequestProperty("uuid", uuid);
				}
			}
			writeContent(conn, content);
			// getInputStream throws for a 4xx or 5xx status, so such replies also end in the catch
			// branch with the error marker. Cookies are saved only after the body was read.
			String result = readStream(conn.getInputStream());
			saveCookies(conn);
			return result;
		} catch (Exception e)
		{
			e.printStackTrace();
			// The marker comes back as ordinary text, so callers tell failure from a real body
			// only by comparing against it.
			return REQUEST_CONNECT_ERROR;
		} finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/**
	 * GET请求（https或http）
	 *
	 * @return 响应内容；失败时为null
	 */
	public static String httpsGet(String url)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = openConnection(url, "GET");
			// As in httpPost, an error status makes getInputStream throw, so the caller gets null
			// instead of the error body.
			String result = readStream(conn.getInputStream());
			saveCookies(conn);
			return result;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/**
	 * GET请求
	 */
	public static HttpResult httpAction(String url)
	{
		// Delegates with no body and no extra headers, so nothing is written and the request stays
		// a plain GET.
		return httpAction("GET", url, null, null);
	}

	/**
	 * 发送请求并返回状态码和内容。非2xx响应返回其状态码和错误内容；
	 * 连接失败返回400和一条可读的提示。
	 *
	 * @param method GET、POST等
	 * @param url
	 * @param content 请求体，可为null
	 * @param headers 请求头，可为null
	 */
	public static HttpResult httpAction(String method, String url, String content, Map<String, String> headers)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = openConnection(url, method);
			if (headers != null)
			{
				for (Map.Entry<String, String> e : headers.entrySet())
				{
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			// Only a non-null body turns on output. Writing the body connects, which is why the
			// headers are applied first.
			if (content != null)
			{
				writeContent(conn, content);
			}
			int code = conn.getResponseCode();
			// For a code of 400 or more, the error stream is read because getInputStream would
			// throw. getErrorStream can be null when the server sent no body, and that case
			// becomes an empty string.
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String result = is == null ? "" : readStream(is);
			saveCookies(conn);
			return new HttpResult(code, result);
		} catch (Exception e)
		{
			e.printStackTrace();
			// Only exceptions reach this branch, so a real 400 reply and a connection failure
			// share code 400 and differ only in their content.
			return new HttpResult(CONNECT_ERROR_CODE, "网络连接失败，请检查网络!");
		} finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection openConnection(String url, String method) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod(method);
		// With caching off, each call reaches the server. A blank or null cookie adds no Cookie
		// header.
		conn.setUseCaches(false);
		String cookie = MyApplication.me().getCookie();
		if (StringUtil.isNotBlank(cookie))
		{
			conn.setRequestProperty("Cookie", cookie);
		}
		return conn;
	}

	private static void writeContent(HttpURLConnection conn, String content) throws IOException
	{
		conn.setDoOutput(true);
		// setDoOutput must come before getOutputStream. The stream is closed in finally even if
		// the write fails, and null content still sends an empty body.
		OutputStream os = conn.getOutputStream();
		try
		{
			if (content != null)
			{
				os.write(content.getBytes(CHARSET));
			}
			os.flush();
		} finally
		{
			os.close();
		}
	}

	private static String readStream(InputStream is) throws IOException
	{
		// IOUtil.readBytes closes the stream once it has read it, so callers need not close it.
		return new String(IOUtil.readBytes(is), CHARSET);
	}

	/**
	 * 响应头的Set-Cookie（名称不区分大小写）交给MyApplication保存
	 */
	private static void saveCookies(HttpURLConnection conn)
	{
		// Names are compared ignoring case. The status line's null key fails equalsIgnoreCase and
		// is skipped. All values for the header are passed in one call.
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet())
		{
			if ("Set-Cookie".equalsIgnoreCase(e.getKey()) && e.getValue() != null)
			{
				MyApplication.me().setCookieMap(e.getValue());
			}
		}
	}
}
