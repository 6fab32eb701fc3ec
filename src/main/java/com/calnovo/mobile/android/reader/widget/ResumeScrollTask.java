/*
 * Undoes AutoScrollTask's two changes: the scroller returns to the durations callers request, and
 * auto-scroll is enabled again.
 */
package com.calnovo.mobile.android.reader.widget;

final class ResumeScrollTask implements Runnable {
    final AutoScrollViewPager pager;

    ResumeScrollTask(AutoScrollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void run() {
        pager.scroller.setUseFixedDuration(false);
        pager.autoScrollEnabled = true;
    }
}
