package com.calnovo.mobile.android.reader.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnovo.mobile.android.reader.App;

/**
 * Whether the user wants notifications: read once at start, changed by the settings screens and
 * kept in its own preferences.
 */
public final class NotificationSettings {

    private static final String PREFS_NAME = "notification_settings";
    private static final String ENABLED_KEY = "enabled";

    private static boolean enabled = true;

    private NotificationSettings() {
    }

    public static void initialize() {
        enabled = getPrefs().getBoolean(ENABLED_KEY, true);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Changes the setting and stores it at once.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
        save();
    }

    public static void save() {
        getPrefs().edit().putBoolean(ENABLED_KEY, enabled).commit();
    }

    private static SharedPreferences getPrefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
