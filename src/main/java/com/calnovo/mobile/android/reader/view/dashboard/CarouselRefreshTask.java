/*
 * Runnable that calls the carousel's layoutViews, so a layout pass can be queued as a task instead
 * of being called directly.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

final class CarouselRefreshTask implements Runnable {
    final CarouselView carousel;

    CarouselRefreshTask(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void run() {
        this.carousel.layoutViews();
    }
}
