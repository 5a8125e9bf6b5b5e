/*
 * Only the two-argument constructor used by layout inflation is provided; the behaviour is plain
 * TextView.
 */
package nin.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 应用的TextView，可在布局文件中使用
 */
public class MyTextView extends TextView
{
	public MyTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
