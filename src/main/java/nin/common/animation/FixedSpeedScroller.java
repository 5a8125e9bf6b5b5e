/*
 * Scroller that gives every scroll the same length of time: both startScroll overloads pass the
 * stored duration to the base class. That duration is 500 ms unless setmDuration changes it.
 */
package nin.common.animation;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {

	private int duration = 500;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public int getmDuration() {
		return duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	/**
	 * Only scrolls started after this call use the new value; a scroll already running keeps its
	 * duration.
	 */
	public void setmDuration(int time) {
		duration = time;
	}
}
