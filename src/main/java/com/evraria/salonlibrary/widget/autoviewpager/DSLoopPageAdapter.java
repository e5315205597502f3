package com.evraria.salonlibrary.widget.autoviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter for DSLoopViewPager. Subclasses give the items; when looping, the pager holds one
 * extra page at each end: page 0 shows the last item and page count-1 the first, and the pager
 * jumps from them to the matching inner page. Views of removed pages are handed back to
 * getItemView as convertView.
 */
public abstract class DSLoopPageAdapter extends PagerAdapter {
    private final List<View> recycledViews = new ArrayList<>();

    public abstract int getItemCount();

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * Whether the pages should loop; subclasses return false for a plain pager.
     */
    protected boolean isLoop() {
        return true;
    }

    /**
     * Looping needs at least two items.
     */
    public boolean canLoop() {
        return isLoop() && getItemCount() > 1;
    }

    /**
     * The item shown on a pager page. For 3 looping items, pages 0 to 4 show items 2, 0, 1, 2, 0.
     */
    public int getRealPosition(int position) {
        if (!canLoop()) {
            return position;
        }
        int count = getItemCount();
        return ((position - 1) % count + count) % count;
    }

    @Override
    public int getCount() {
        return canLoop() ? getItemCount() + 2 : getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getItemView(getRealPosition(position), convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
