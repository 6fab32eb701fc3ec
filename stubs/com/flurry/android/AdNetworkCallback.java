// Stand-in for the Flurry ad SDK's AdNetworkCallback (ad service, not rebuilt): what an ad network's
// listener reports to (filled, shown, not filled, clicked), and the interstitial it loaded.
package com.flurry.android;

import com.google.ads.InterstitialAd;

import java.util.Map;

class AdNetworkCallback {
    InterstitialAd interstitialAd;

    void onAdFilled(Map<String, String> properties) {
    }

    void onAdShown(Map<String, String> properties) {
    }

    void onAdUnFilled(Map<String, String> properties) {
    }

    void onAdClicked(Map<String, String> properties) {
    }
}
