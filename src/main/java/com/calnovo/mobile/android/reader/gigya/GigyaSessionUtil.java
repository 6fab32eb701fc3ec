/*
 * Reads login state from a call chain on the existing Gigya service, and a NullPointerException
 * anywhere in that chain yields false.
 */
package com.calnovo.mobile.android.reader.gigya;

import com.calnovo.mobile.android.reader.view.BaseActivity;

public final class GigyaSessionUtil {
    public static boolean isLoggedIn() {
        boolean loggedIn = false;
        try {
            loggedIn = BaseActivity.getExistingGigyaService().a().d();
        } catch (final NullPointerException ex) {
        }
        return loggedIn;
    }
}
