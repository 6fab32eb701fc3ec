package com.calnovo.mobile.android.reader.view;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity the user last brought to the front, so that code outside the screens (the
 * service client's error dialogs) can show something on it.
 */
public final class ActivityTracker {

    private static final ActivityTracker instance = new ActivityTracker();

    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = new WeakReference<Activity>(activity);
    }

    /**
     * @return The activity last started or resumed, or null when it is gone
     */
    public Activity getCurrentActivity() {
        return this.currentActivity.get();
    }
}
