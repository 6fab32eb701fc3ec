// Stand-in for the Flurry ad SDK's AdEvent (ad service, not rebuilt): one event of an ad unit.
package com.flurry.android;

import android.content.Context;

class AdEvent {

    AdEvent(String type, Context context, AdUnit adUnit, AdContext session, int index) {
    }
}
