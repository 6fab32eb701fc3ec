/*
 * Forwards JumpTap banner events to its JumpTapNetworkView. No ad becomes unfilled, a new ad
 * becomes filled then shown, and a dismissed interstitial becomes closed. Focus changes and ad
 * errors are ignored.
 */
package com.flurry.android;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;

final class JumpTapViewListener implements JtAdViewListener {
    private JumpTapNetworkView networkView;
    
    JumpTapViewListener(JumpTapNetworkView networkView) {
        this.networkView = networkView;
    }
    
    public final void onNoAdFound(JtAdView jtAdView, int codeMeaning) {
        networkView.onAdUnFilled(null);
    }
    
    public final void onNewAd(JtAdView jtAdView, int bannerState, String xml) {
        // Fill is reported before shown, the same order the AdMob listeners use.
        networkView.onAdFilled(null);
        networkView.onAdShown(null);
    }
    
    public final void onInterstitialDismissed(JtAdView JtAdView, int bannerState) {
        networkView.onAdClosed(null);
    }
    
    public final void onFocusChange(JtAdView jtAdView, int bannerState, boolean inFocus) {
    }
    
    public final void onAdError(JtAdView jtAdView, int bannerState, int codeMeaning) {
    }
}
