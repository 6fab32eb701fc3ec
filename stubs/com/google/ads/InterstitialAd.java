// Stand-in for the AdMob SDK's InterstitialAd (ad service, not rebuilt): showing it shows no ad.
package com.google.ads;

public class InterstitialAd implements Ad {

    public void show() {
    }
}
