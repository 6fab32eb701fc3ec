// Stand-in for the ad network's purchase conversion tracking (an ad service, not rebuilt): it reports
// nothing.
package com.calnovo.mobile.android.reader.marketing;

public final class ConversionTracker {

    private ConversionTracker() {
    }

    /** Would report a completed purchase of the given price to the ad network. */
    public static void trackPurchase(String price) {
    }
}
