/*
 * Maps HttpUtil's connection-error marker to "false"; any other reply passes through unchanged.
 */
package nin.utils;

/**
 * 提交页面数据到远程服务器
 */
public class ExamUtil
{
	/**
	 * 把json以POST方式提交到url
	 *
	 * @return 服务器的返回内容；连接失败时为"false"
	 */
	public static String submitExamExt(String url, String json)
	{
		String result = HttpUtil.httpPost(url, json, false);
		if ("request_connect_error".equals(result))
		{
			return "false";
		}
		return result;
	}
}
