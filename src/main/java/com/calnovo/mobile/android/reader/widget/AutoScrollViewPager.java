/*
 * Adds timed auto-scrolling on top of InfiniteViewPager. A Handler runs slideRunnable interval
 * milliseconds after startAutoScroll. A finger down removes the pending run and a finger up or
 * cancel schedules it again, so slides wait while the user touches the pager. The constructor
 * swaps ViewPager's private scroller for a PageScroller built with SCROLL_INTERPOLATOR.
 * autoScrollEnabled gates all touch handling.
 */
package com.calnovo.mobile.android.reader.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends InfiniteViewPager {
    private static final Interpolator SCROLL_INTERPOLATOR;
    boolean autoScrollEnabled;
    Handler handler;
    /**
     * Delay in milliseconds between scheduling and running slideRunnable, 5000 by default.
     */
    long interval;
    PageScroller scroller;
    Runnable slideRunnable;
    Runnable stopRunnable;

    static {
        SCROLL_INTERPOLATOR = new EaseOutQuartInterpolator();
    }

    public AutoScrollViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        interval = 5000;
        handler = new Handler();
        autoScrollEnabled = true;
        slideRunnable = new AutoScrollTask(this);
        stopRunnable = new ResumeScrollTask(this);
        scroller = new PageScroller(this, getContext(), SCROLL_INTERPOLATOR);
        // If the field lookup or assignment fails, the error is only printed and the pager keeps
        // its own scroller, so paging still works with the default animation.
        try {
            // Replace the pager's internal scroller with our own
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            declaredField.set(this, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // With autoScrollEnabled false, the pager neither intercepts nor consumes touches, so they
        // go to children or parents instead.
        if (autoScrollEnabled) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean onTouchEvent = false;
        if (autoScrollEnabled) {
            switch (motionEvent.getAction()) {
                // Other actions leave the pending slide as it is.
                case MotionEvent.ACTION_DOWN:
                    stopAutoScroll();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startAutoScroll();
                    break;
            }
            onTouchEvent = super.onTouchEvent(motionEvent);
        }
        return onTouchEvent;
    }

    public final void startAutoScroll() {
        // Removing first keeps a single pending slide from this path, and each call restarts the
        // full interval. For example, a finger lifted 3 seconds into the wait schedules the next
        // slide 5 seconds later, not 2.
        handler.removeCallbacks(slideRunnable);
        handler.postDelayed(slideRunnable, interval);
    }

    public final void stopAutoScroll() {
        autoScrollEnabled = true;
        scroller.setUseFixedDuration(false);
        handler.removeCallbacks(slideRunnable);
    }

    public final boolean isAutoScrolling() {
        return autoScrollEnabled;
    }
}
