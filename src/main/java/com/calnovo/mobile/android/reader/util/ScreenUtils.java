package com.calnovo.mobile.android.reader.util;

import android.app.Activity;

import com.calnovo.mobile.android.reader.DeviceInfo;

/**
 * Screen decisions of the home screens.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * A small screen leaves its room to the content rather than to the action bar.
     */
    public static boolean shouldHideActionBar(Activity activity) {
        return DeviceInfo.isSmallScreen();
    }
}
