package com.calnovo.mobile.android.reader;

/**
 * The application of a test process (robolectric.properties names it): the stand-in service
 * runs and the settings point at it before App.onCreate begins the first config load.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            StartDriver.startService(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
