// Stand-in for the Flurry ad SDK's EventTracker (ad service, not rebuilt): it takes the ad views'
// events and sends nothing anywhere.
package com.flurry.android;

import java.util.Map;

class EventTracker {

    void track(AdContext session, String event, boolean flag, Map<String, String> properties) {
    }

    void trackAdEvent(AdEvent event, EventTracker tracker, int index) {
    }
}
