// Stand-in for the Flurry ad SDK's AdUnit (ad service, not rebuilt): an ad and its pages.
package com.flurry.android;

import java.util.List;

class AdUnit {
    private final List<AdFrame> pages;

    AdUnit(List<AdFrame> pages) {
        this.pages = pages;
    }

    List<AdFrame> getPages() {
        return pages;
    }
}
