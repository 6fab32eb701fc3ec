/*
 * Reads and writes settings-menu preferences held in one private SharedPreferences file, and fills
 * in defaults for keys that have never been written.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;

public final class SettingsPrefs
{
    public static SharedPreferences getPrefs()
    {
        return App.getContext().getSharedPreferences(
            "settings_menu_prefs_file",
            Context.MODE_PRIVATE);
    }

    /**
     * A stored -1, or no value at all, falls back to home screen 2; for example, a fresh install
     * returns 2.
     */
    public static int getHomeScreen()
    {
        int defaultHomescreen = 2;
        int homeScreen = getPrefs().getInt("settings_menu_home_screen",
            -1);

        if(homeScreen == -1)
        {
            return defaultHomescreen;
        }

        return homeScreen;
    }

    /**
     * Accepts only 0, 1 or 2; any other value, such as 3, returns false and nothing is written.
     * Otherwise it returns whether commit saved the value.
     */
    public static boolean setHomeScreen(final int state)
    {
        if(state != 0 && state != 1 && state != 2)
        {
            return false;
        }
        return getPrefs().edit().putInt("settings_menu_home_screen", state)
            .commit();
    }

    /**
     * Defaults to true when never set; SocialSettingsClickListener writes this key.
     */
    public static boolean isPassivePublishEnabled()
    {
        return getPrefs().getBoolean("passive_publish_enabled_key", true);
    }

    public static boolean isRemindWhenSharing()
    {
        return getPrefs().getBoolean("passive_publish_remind_when_sharing", true);
    }

    public static void setRemindWhenSharing(final boolean share)
    {
        getPrefs().edit().putBoolean("passive_publish_remind_when_sharing", share).commit();
    }

    /**
     * With nothing stored the lookup yields true, so sleep mode reads as false.
     */
    public static boolean isReadSleepMode()
    {
        // the Settings screen's "Keep the screen on" (on by default) is the inverse of sleep mode
        return !getPrefs().getBoolean(App.getContext().getString(R.string.key_settings_reading_listsleep), true);
    }

    public static boolean isShopAdvisorEnabled()
    {
        return getPrefs().getBoolean("shop_advisor_enabled", true);
    }
}
