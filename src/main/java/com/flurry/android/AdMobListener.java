/*
 * Relays AdMob banner callbacks to an AdNetworkCallback. A received ad becomes filled then shown,
 * a failed request becomes unfilled, and leaving the app becomes a click; dismiss and present
 * events are ignored.
 */
package com.flurry.android;

import com.google.ads.Ad;
import com.google.ads.AdListener;

final class AdMobListener implements AdListener {
    private AdNetworkCallback listener;
    
    AdMobListener(AdNetworkCallback listener) {
        this.listener = listener;
    }
    
    public final void onReceiveAd(Ad ad) {
        listener.onAdFilled(null);
        listener.onAdShown(null);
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
