// Stand-in for the Calnenix analytics library's event tracker, under the obfuscated names that the
// app calls (analytics service, not rebuilt): b() is the shared tracker, a(path, description,
// parameters) tracks one event. Nothing is sent anywhere.
package com.calnenix.mobile.analytics;

import java.util.Map;

public final class g {
    private static final g INSTANCE = new g();

    private g() {
    }

    public static g b() {
        return INSTANCE;
    }

    public void a(String path, String description, Map<String, String> parameters) throws b_2 {
    }
}
