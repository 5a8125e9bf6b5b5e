/*
 * Parses all three fields once, in the constructor. getValue returns "" for a missing field, so
 * getResult never sees null.
 */
package nin.alipay;

/**
 * 支付宝支付结果，解析 resultStatus={..};memo={..};result={..} 形式的文本
 */
public class Result
{
	/** 支付成功的状态码 */
	private static final String SUCCESS_STATUS = "9000";

	private String resultStatus;
	private String memo;
	private String result;

	public Result(String payResult)
	{
		resultStatus = getValue(payResult, "resultStatus");
		memo = getValue(payResult, "memo");
		result = getValue(payResult, "result");
	}

	/**
	 * 取 key={value} 中的value：从"key={"起到其后第一个"};"，最后一个字段到末尾的"}"；没有该字段时为""
	 */
	private static String getValue(String content, String key)
	{
		String prefix = key + "={";
		// A match that is not at position 0 and not after ';' lies inside another value, so the
		// search moves on.
		int start = content.indexOf(prefix);
		// 字段名必须在开头或紧跟在";"之后
		while (start > 0 && content.charAt(start - 1) != ';')
		{
			start = content.indexOf(prefix, start + 1);
		}
		if (start < 0)
		{
			return "";
		}
		start += prefix.length();
		int end = content.indexOf("};", start);
		if (end < 0)
		{
			end = content.lastIndexOf("}");
		}
		// Example: for "resultStatus={6001};memo={x};result={}" and key result, start is 37 and no
		// "};" follows, so end is the last "}" at 37, which gives "".
		return end < start ? "" : content.substring(start, end);
	}

	/**
	 * 支付成功（resultStatus为9000）时为""，否则为"resultStatus:memo"，例如"6001:用户中途取消"
	 */
	public String getResult()
	{
		if (SUCCESS_STATUS.equals(resultStatus))
		{
			return "";
		}
		return resultStatus + ":" + memo;
	}
}
