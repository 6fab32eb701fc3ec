/*
 * Runnable that makes the carousel's front pager fully opaque and scrolls it with scrollToLast(2).
 * It does nothing when there is no front pager.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

final class FadeInTask implements Runnable {
    final CarouselView carousel;

    FadeInTask(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void run() {
        if (carousel.frontView != null) {
            carousel.frontView.setAlpha(1.0F);
            carousel.frontView.scrollToLast(2);
        }
    }
}
