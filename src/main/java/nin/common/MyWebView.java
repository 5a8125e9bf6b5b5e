/*
 * A plain WebView subclass with only the constructor that layout inflation calls; its settings are
 * left at their defaults.
 */
package nin.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 应用的WebView，可在布局文件中使用
 */
public class MyWebView extends WebView
{
	public MyWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
