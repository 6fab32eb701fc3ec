/*
 * Runnable that advances a carousel by one page by snapping whichever of its two pagers, front or
 * back, is visible. It does nothing once the weakly held carousel has been collected, or while
 * that carousel reports it is paused.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.view.View;

import java.lang.ref.WeakReference;

public final class AutoAdvanceTask implements Runnable {
    final CarouselView carousel;
	/**
	 * Held weakly so that a pending task does not keep the carousel alive.
	 */
	private final WeakReference carouselRef;

    public AutoAdvanceTask(CarouselView carousel, CarouselView carouselView) {
        this.carousel = carousel;
		carouselRef = new WeakReference(carouselView);
    }

    @Override
    public final void run() { 
    	CarouselView carouselView = (CarouselView) carouselRef.get();
		if (carouselView != null) {
	        synchronized(carouselRef) {
	            if (!carouselView.isPaused()) {
	            	HorizontalSnapView pager;

		            // When the front pager is not VISIBLE (invisible or gone), the back pager is
		            // the one advanced.
		            if (carousel.frontView.getVisibility() == View.VISIBLE) {
		               pager = carousel.frontView;
		            } else {
			           pager = carousel.backView;
		            }
		            pager.snapToNext();
	            }
	        }
		}
    }
}
