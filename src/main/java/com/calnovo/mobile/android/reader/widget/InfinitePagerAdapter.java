/*
 * Presents a finite set of real pages as 100000 virtual positions, mapping each position to a real
 * index by modulo. Subclasses supply the real count and build each view. Views are added to the
 * container and removed from it by direct casts to ViewPager.
 */
package com.calnovo.mobile.android.reader.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public abstract class InfinitePagerAdapter extends PagerAdapter {
    @Override
    public final int getCount() {
        // With no real items the pager gets zero pages instead of 100000 empty ones.
        return getRealCount() == 0 ? 0 : 100000;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = createView(container, position > 0 ? getRealPosition(position) : 0);
        ((ViewPager)container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager)container).removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }
    /*
     * Return the real position of the given position
     */
    public final int getRealPosition(int position) {
        // For example, with 3 real items, position 49999 maps to 1.
        return getRealCount() == 0 ? 0 : position % getRealCount();
    }

    public abstract View createView(ViewGroup container, int position);

    public abstract int getRealCount();

    public final int getStartPosition() {
        // Since % binds tighter than -, for 3 real items this is 50000 - 2 = 49998, a middle
        // position that maps to real index 0.
        return getRealCount() > 0 ? getCount() / 2 - getCount() / 2 % getRealCount() : 0;
    }
}
