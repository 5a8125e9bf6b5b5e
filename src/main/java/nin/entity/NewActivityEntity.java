/*
 * A mutable bean with no constructor logic. scroll starts as false and the strings start as null
 * until set.
 */
package nin.entity;

/**
 * 打开新页面的参数：页面地址、页面参数、是否可右滑关闭
 */
public class NewActivityEntity
{
	private String url;
	private String arg;
	private boolean scroll;

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getArg()
	{
		return arg;
	}

	public void setArg(String arg)
	{
		this.arg = arg;
	}

	public boolean isScroll()
	{
		return scroll;
	}

	public void setScroll(boolean scroll)
	{
		this.scroll = scroll;
	}
}
