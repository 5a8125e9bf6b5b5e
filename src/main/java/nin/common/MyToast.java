/*
 * Behaves like Toast; only the context constructor is provided.
 */
package nin.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用的Toast
 */
public class MyToast extends Toast
{
	public MyToast(Context context)
	{
		super(context);
	}
}
