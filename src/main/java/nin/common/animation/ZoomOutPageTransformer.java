package nin.common.animation;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer
{

	@Override
	@SuppressLint("NewApi")
	public void transformPage(View view, float position)
	{
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1)
		{ // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(0);
		}
		else if (position <= 1)
		{ // [-1,1]
			// Scale never drops below 0.85: position 0.1 gives 0.9, position 0.5 or beyond gives
			// 0.85.
			float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			// With a 400x800 page at scale 0.9: horzMargin 20 and vertMargin 40, so translationX
			// is 20 - 40/2 = 0.
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;

			if (position < 0)
			{
				view.setTranslationX(horzMargin - vertMargin / 2);
			}
			else
			{
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}

			// Scale the page down (between 0.85 and 1)
			view.setScaleX(scaleFactor);
			// Alpha maps scale 0.85..1 onto 0.5..1; scale 0.9 gives about 0.67.
			view.setScaleY(scaleFactor);

			// Fade the page relative to its size.
			view.setAlpha((scaleFactor - 0.85f) / (1 - 0.85f) * 0.5f + 0.5f);

		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
