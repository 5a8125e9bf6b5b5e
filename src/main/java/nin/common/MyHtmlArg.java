/*
 * Holds one string fixed at construction. The annotation lets page JavaScript call getArg on API
 * 17 and later.
 */
package nin.common;

import android.webkit.JavascriptInterface;

/**
 * 页面参数，以myHtmlArg的名字提供给页面，页面用myHtmlArg.getArg()读取url中"?"后面的内容
 */
public class MyHtmlArg
{
	private String arg;

	public MyHtmlArg(String arg)
	{
		this.arg = arg;
	}

	@JavascriptInterface
	public String getArg()
	{
		return arg;
	}
}
