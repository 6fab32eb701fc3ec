/*
 * Relays AdMob interstitial callbacks to an AdNetworkCallback. A received ad is reported as filled
 * and shown, then displayed at once. A failed request is reported as unfilled, and leaving the app
 * counts as a click.
 */
package com.flurry.android;

import com.google.ads.Ad;
import com.google.ads.AdListener;

final class AdMobInterstitialListener implements AdListener {
    private AdNetworkCallback listener;
    
    AdMobInterstitialListener(AdNetworkCallback listener) {
        this.listener = listener;
    }
    
    public final void onReceiveAd(Ad ad) {
        listener.onAdFilled(null);
        listener.onAdShown(null);
        // The interstitial held by the callback is shown right after reporting, so it appears as
        // soon as it loads.
        listener.interstitialAd.show();
    }
    
    public final void onFailedToReceiveAd(Ad ad, com.google.ads.AdRequest.ErrorCode error) {
        listener.onAdUnFilled(null);
    }
    
    public final void onDismissScreen(com.google.ads.Ad ad) {
    }

    public final void onLeaveApplication(com.google.ads.Ad ad) {
        listener.onAdClicked(null);

    }

    public final void onPresentScreen(com.google.ads.Ad ad) {
    }
}
