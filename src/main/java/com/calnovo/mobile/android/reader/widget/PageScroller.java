/*
 * Scroller that can override the scroll duration. While the flag is on, both startScroll variants
 * use fixedDuration instead of the requested or default duration. AutoScrollTask turns the flag on
 * and ResumeScrollTask turns it off.
 */
package com.calnovo.mobile.android.reader.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

final class PageScroller extends Scroller {
    final AutoScrollViewPager pager;
    /**
     * 1500 ms, which AutoScrollTask also uses as its delay before posting stopRunnable.
     */
    private int fixedDuration = 1500;
    private boolean useFixedDuration = false;

    public PageScroller(AutoScrollViewPager pager, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.pager = pager;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (useFixedDuration) super.startScroll(startX, startY, dx, dy, fixedDuration);
        else super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy) {
        // Otherwise the four-argument form uses Scroller's default duration.
        if (useFixedDuration) super.startScroll(startX, startY, dx, dy, fixedDuration);
        else super.startScroll(startX, startY, dx, dy);
    }

    public final int getFixedDuration() {
        return fixedDuration;
    }

    public final void setUseFixedDuration(boolean useFixedDuration) {
        this.useFixedDuration = useFixedDuration;
    }
}
