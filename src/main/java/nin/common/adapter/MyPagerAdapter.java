package nin.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import nin.common.MyViewPager;
import nin.common.MyWebView;

/**
 * ViewPageAdapter适配器
 *
 */
public class MyPagerAdapter extends PagerAdapter
{
    /**
     * Pages are the MyWebView objects themselves; getCount and instantiateItem read this list
     * directly, so positions are list indices.
     */
    private ArrayList<MyWebView> listViews; // content
    /**
     * Only stored and returned here; the adapter itself never reads it.
     */
    private boolean removeLayout = false;

    public MyPagerAdapter(ArrayList<MyWebView> listViews)
    {
        this.listViews = listViews;
    }

    // Pages are kept attached; nothing is removed here
    @Override
    public void destroyItem(ViewGroup view, int position, Object object)
    {
    }

    @Override
    public int getCount()
    {
        return listViews.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View view, int position)
    {
        // The container is cast to MyViewPager, so this adapter works only with that pager type.
        MyWebView webView = listViews.get(position);
        // a page the pager instantiates again is still attached (destroyItem keeps it)
        if (webView.getParent() == null)
        {
            ((MyViewPager) view).addView(webView);
        }
        return webView;
    }

    /**
     * @return the removeLayout
     */
    public boolean isRemoveLayout()
    {
        return removeLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == object;
    }

    /**
     * @param listViews the listViews to set
     */
    public void setListViews(ArrayList<MyWebView> listViews)
    {
        // Replaces the list that getCount and instantiateItem read; the pager sees the new size
        // only after it re-queries the adapter.
        this.listViews = listViews;
    }

    /**
     * @param removeLayout the removeLayout to set
     */
    public void setRemoveLayout(boolean removeLayout)
    {
        this.removeLayout = removeLayout;
    }
}
