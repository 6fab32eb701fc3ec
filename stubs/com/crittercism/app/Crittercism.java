// Stand-in for the Crittercism crash-reporting SDK (crash-reporting service, not rebuilt), under the
// obfuscated member names that the app calls: a(String) sets the user's name, b(String) leaves a
// breadcrumb and b(Throwable) logs a handled exception. Nothing is sent anywhere.
package com.crittercism.app;

public final class Crittercism {

    private Crittercism() {
    }

    public static void a(String username) {
    }

    public static void b(String breadcrumb) {
    }

    public static void b(Throwable exception) {
    }
}
