package app.pager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ListPagerAdapter extends PagerAdapter {
    private List<View> items;

    public ListPagerAdapter(List<View> items) {
        this.items = items;
    }

    /**
     * Removes the page view at the given position from the pager.
     *
     * @param container The containing View from which the page will be removed.
     * @param position The page position to be removed.
     * @param view The same object that was returned by
     *            {@link #instantiateItem(View, int)}.
     */
    @Override
    public void destroyItem(View container, int position, Object view) {
        ((ViewPager) container).removeView(items.get(position));
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(items.get(position), 0);
        return items.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
