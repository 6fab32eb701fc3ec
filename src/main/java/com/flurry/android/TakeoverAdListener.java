/*
 * Forwards events from the JumpTap takeover interstitial to its JumpTapNetworkView, using the
 * banner listener's mapping. No ad becomes unfilled, a new ad becomes filled then shown, and
 * dismissal becomes closed.
 */
package com.flurry.android;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;

final class TakeoverAdListener implements JtAdViewListener {
    private JumpTapNetworkView networkView;
    
    TakeoverAdListener(JumpTapNetworkView networkView) {
        this.networkView = networkView;
    }
    
    public final void onNoAdFound(JtAdView jtAdView, int codeMeaning) {
        networkView.onAdUnFilled(null);
    }
    
    public final void onNewAd(JtAdView jtAdView, int bannerState, String xml) {
        networkView.onAdFilled(null);
        networkView.onAdShown(null);
    }
    
    public final void onInterstitialDismissed(JtAdView JtAdView, int bannerState) {
        // Closing the full-screen takeover, which replaced the activity's content, is reported as
        // a close.
        networkView.onAdClosed(null);
    }
    
    public final void onFocusChange(JtAdView jtAdView, int bannerState, boolean inFocus) {
    }
    
    public final void onAdError(JtAdView jtAdView, int bannerState, int codeMeaning) {
    }
}
