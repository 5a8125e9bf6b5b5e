/*
 * Stand-in, not support-v4's code: support-v4 r7 (the only version served) has no ViewPager.PageTransformer,
 * which nin.common.animation.DepthPageTransformer and ZoomOutPageTransformer implement. Nothing in the project
 * sets a transformer on a ViewPager; this interface only lets both classes compile and be called directly.
 */
package android.support.v4.view;

import android.view.View;

public interface ViewPager$PageTransformer
{
	void transformPage(View page, float position);
}
