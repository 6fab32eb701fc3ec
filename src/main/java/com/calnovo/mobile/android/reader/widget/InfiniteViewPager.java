/*
 * A ViewPager that takes an InfinitePagerAdapter and, on setAdapter, jumps to the adapter's start
 * position instead of page 0. getInfiniteAdapter casts whatever adapter is set: it returns null
 * when none is set and throws ClassCastException for another PagerAdapter type.
 */
package com.calnovo.mobile.android.reader.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPager {
    public InfiniteViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setAdapter(InfinitePagerAdapter infinitePagerAdapter) {
        super.setAdapter(infinitePagerAdapter);
        if (getInfiniteAdapter() != null) {
            setCurrentItem(getInfiniteAdapter().getStartPosition());
        }
    }

    public final InfinitePagerAdapter getInfiniteAdapter() {
        return (InfinitePagerAdapter)super.getAdapter();
    }
}
