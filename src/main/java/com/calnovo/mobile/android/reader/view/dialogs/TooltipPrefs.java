package com.calnovo.mobile.android.reader.view.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.AppConstants;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;

/**
 * Utility class to check whether a certain tooltip should be shown given that
 * (1) The preference hasn't been set yet - default ("tooltip enabled") ,
 * (2) the user has enabled them.
 */
public final class TooltipPrefs {

    /**
     * Preferences file name, prefixed with the package name.
     */
    public static final String PREFS_NAME = AppConstants.PACKAGE_NAME + ".tooltips";

    /**
     * Returns the preference key for a given TooltipType.
     *
     * @param tooltip The tooltip type.
     * @return String
     */
    private static String getTooltipKey(final TooltipType tooltip) {
        // The key is prefKey, "@", then the lowercased user ID when the type is localized and a
        // user is signed in, e.g. "page-tip@" plus the ID. When signed out, everyone shares
        // "page-tip@". Lowercasing maps IDs that differ only in case to one key.
        String key = tooltip.prefKey + "@";
        UserCredentials credentials = SessionManager.getInstance().getCurrentUser();

        if (tooltip.localized && credentials != null) {
            key += credentials.getUserId().toLowerCase();
        }

        return key;
    }

    /**
     * Returns a value that represents whether a certain tooltip has not been disabled yet (hence, it should be shown).
     *
     * @param tooltip The tooltip type to be checked.
     * @return Boolean
     */
    public static boolean isTooltipShown(final TooltipType tooltip) {
        // A key that was never written reads as true, so a tooltip shows until it is explicitly
        // disabled.
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(
                getTooltipKey(tooltip), true);
    }

    /**
     * Checks if a tooltip has not been disabled yet.
     *
     * @return Boolean
     */
    public static boolean anyTooltipShown() {
        // Stops at the first shown type; the result is false only when every type is disabled
        // under the current keys.
        boolean shown = false;
        TooltipType[] tooltipTypes = TooltipType.values();

        for (TooltipType tooltip : tooltipTypes) {
            if (isTooltipShown(tooltip)) {
                shown = true;
                break;
            }
        }

        return shown;
    }

    /**
     * Enable/disable all tooltips according to the parameter given.
     *
     * @param enabled The new status for all tooltips.
     */
    public static void setAllTooltips(final boolean enabled) {
        // Keys depend on the signed-in user, so only that user's entries change. Each type is
        // committed synchronously in its own edit.
        for (TooltipType tooltip : TooltipType.values()) {
            final SharedPreferences.Editor editor = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(getTooltipKey(tooltip), enabled);
            editor.commit();
        }
    }
}
