package nin.common.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * viewpager的切换动画
 */
public class DepthPageTransformer implements ViewPager.PageTransformer
{
	@Override
	public void transformPage(View view, float position)
	{
		int pageWidth = view.getWidth();

		if (position < -1)
		{ // [-Infinity,-1)
			// This page is way off-screen to the left.
			ViewHelper.setAlpha(view, 0);

		}
		else if (position <= 0)
		{ // [-1,0]
			// Counter the scroll so the page stays in place
			ViewHelper.setAlpha(view, 1);
			// For example, width 400 at position -0.5 gives translationX 200, so the outgoing page
			// stays in place while the next one slides over it.
			ViewHelper.setTranslationX(view, pageWidth * -position);
			ViewHelper.setScaleX(view, 1);
			ViewHelper.setScaleY(view,1);

		}
		else if (position <= 1)
		{ // (0,1]
			// Reset every property, because the same views pass through every branch as pages
			// move.
			ViewHelper.setAlpha(view, 1);
			ViewHelper.setTranslationX(view, 0);
			ViewHelper.setScaleX(view, 1);
			ViewHelper.setScaleY(view,1);
		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			ViewHelper.setAlpha(view, 0);
		}
	}
}
