// Stand-in for the Flurry ad SDK's AdNetworkView (ad service, not rebuilt): the base of a view that
// shows one ad network's creative, which its network's listener reports to.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

abstract class AdNetworkView extends BaseAdView {
    String sAdNetworkApiKey;
    AdCreative fAdCreative;

    AdNetworkView(Context context, EventTracker eventTracker, AdContext session, AdCreative creative) {
        super(context, eventTracker, session);
        this.fAdCreative = creative;
    }

    void onAdFilled(Map<String, String> properties) {
    }

    void onAdShown(Map<String, String> properties) {
    }

    void onAdUnFilled(Map<String, String> properties) {
    }

    void onAdClosed(Map<String, String> properties) {
    }
}
