// Stand-in for the Flurry ad SDK's AdFrame (ad service, not rebuilt): one page of an ad unit, with
// its layout.
package com.flurry.android;

class AdFrame {
    private final AdSpaceLayout layout;

    AdFrame(AdSpaceLayout layout) {
        this.layout = layout;
    }

    AdSpaceLayout getLayout() {
        return layout;
    }
}
