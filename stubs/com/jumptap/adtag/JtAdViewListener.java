// Stand-in for the JumpTap ad SDK's JtAdViewListener (ad service, not rebuilt), which Flurry's
// JumpTap adapters implement.
package com.jumptap.adtag;

public interface JtAdViewListener {
    void onNoAdFound(JtAdView adView, int codeMeaning);

    void onNewAd(JtAdView adView, int bannerState, String xml);

    void onInterstitialDismissed(JtAdView adView, int bannerState);

    void onFocusChange(JtAdView adView, int bannerState, boolean inFocus);

    void onAdError(JtAdView adView, int bannerState, int codeMeaning);
}
