// Stand-in for the Flurry ad SDK's AdCreative (ad service, not rebuilt): what an ad network view
// shows, by its format (e.g. "takeover" for a full-screen ad).
package com.flurry.android;

class AdCreative {
    private final String format;

    AdCreative(String format) {
        this.format = format;
    }

    String getFormat() {
        return format;
    }
}
