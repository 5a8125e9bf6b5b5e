/*
 * The pages are the given View instances themselves. The list is kept by reference, so changes to
 * it need notifyDataSetChanged.
 */
package nin.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以给定的View列表为页面的适配器，页面显示时加入容器，移出时从容器删除
 */
public class MyPagerAdapter extends PagerAdapter
{
	private List<View> views;

	public MyPagerAdapter(List<View> views)
	{
		this.views = views;
	}

	@Override
	public int getCount()
	{
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = views.get(position);
		container.addView(view);
		// The view doubles as the page key, which is why isViewFromObject compares identity.
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
