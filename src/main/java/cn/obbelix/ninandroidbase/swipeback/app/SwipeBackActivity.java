/*
 * When enabled, intercepts touches at the activity level before any view sees them and follows one
 * gesture from DOWN to UP or CANCEL in its fields. A DOWN near the left edge arms tracking, a MOVE
 * past the slop starts dragging, and the release finishes the activity or snaps the content back.
 */
package cn.obbelix.ninandroidbase.swipeback.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 右滑关闭的 Activity：从屏幕左边缘按下并向右拖动，窗口内容跟随手指移动，
 * 松开时超过屏幕宽度一半则关闭窗口，否则复位(与 AppSecondActivity.onTouch 相同)。
 */
public class SwipeBackActivity extends Activity {
	// 只有从屏幕左边缘30px以内按下才触发右滑(AppSecondActivity 也用它)
	public static final int EDGE_SIZE = 30;

	private boolean swipeBackEnable = true;
	private boolean tracking = false;// 按下点在左边缘内
	private boolean dragging = false;// 正在拖动窗口
	private float touchDownX;// DOWN事件时的X坐标
	private int touchSlop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Moves shorter than the system touch slop stay taps or scrolls rather than swipes.
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
	}

	/**
	 * 是否允许右滑关闭窗口
	 * 
	 * @param enable
	 */
	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!swipeBackEnable) {
			return super.dispatchTouchEvent(ev);
		}
		View content = findViewById(android.R.id.content);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = ev.getRawX();
			tracking = touchDownX <= EDGE_SIZE;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getRawX() - touchDownX;
			if (tracking && !dragging && moveX > touchSlop) {
				dragging = true;
				// 拖动开始，取消页面(WebView)上正在进行的触摸
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (dragging) {
				// Leftward movement is clamped to 0. Returning true hides the move from the page.
				content.setTranslationX(Math.max(0, moveX));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (dragging) {
				dragging = false;
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				// Only a real UP can finish. For example, on a 1080 px wide screen the finger must
				// end more than 540 px to the right of the DOWN point.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getRawX() - touchDownX > screenWidth / 2) {
					finish();
				} else {
					content.setTranslationX(0);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
