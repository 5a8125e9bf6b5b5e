/*
 * Adds no behaviour to ViewPager and provides only the attribute constructor that layout inflation
 * calls.
 */
package nin.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 放置MyWebView页面的ViewPager（nin.common.adapter.MyPagerAdapter使用），可在布局文件中使用
 */
public class MyViewPager extends ViewPager
{
	public MyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
