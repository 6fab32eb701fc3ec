/*
 * Performs one auto-scroll step by advancing the pager one page at the scroller's fixed duration.
 * It then posts stopRunnable after that duration and slideRunnable after the pager's interval.
 */
package com.calnovo.mobile.android.reader.widget;

final class AutoScrollTask implements Runnable {
    final AutoScrollViewPager pager;

    AutoScrollTask(AutoScrollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void run() {
        pager.autoScrollEnabled = false;

        // At the last virtual page nothing is posted, so the cycle stops.
        if(pager.getCurrentItem()+1 < pager.getInfiniteAdapter().getCount()) {
            pager.scroller.setUseFixedDuration(true);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            pager.handler.postDelayed(pager.stopRunnable, pager.scroller.getFixedDuration());
            pager.handler.postDelayed(pager.slideRunnable, pager.interval); // next cycle
        }
    }
}
