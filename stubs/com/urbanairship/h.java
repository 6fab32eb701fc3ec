// Stand-in for the Urban Airship push SDK's shared instance, under the obfuscated names that the
// app calls (push service, not rebuilt): a() is the shared instance, l() its analytics, which
// BaseActivity tells of each activity's start and stop.
package com.urbanairship;

public final class h {
    private static final h INSTANCE = new h();

    private final Analytics analytics = new Analytics();

    private h() {
    }

    public static h a() {
        return INSTANCE;
    }

    public Analytics l() {
        return this.analytics;
    }
}
