/*
 * Builds its layout in code: a horizontal row with a spinner and a label, whose text setText can
 * replace later.
 */
package nin.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转动的进度圈和一行说明文字
 */
public class MyLoadingDialogFlipping extends Dialog
{
	private TextView textView;

	public MyLoadingDialogFlipping(Context context, String text)
	{
		super(context);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Padding values are raw pixels, not dp.
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(context));
		textView = new TextView(context);
		textView.setPadding(20, 0, 0, 0);
		textView.setText(text);
		layout.addView(textView);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	public void setText(String text)
	{
		textView.setText(text);
	}
}
