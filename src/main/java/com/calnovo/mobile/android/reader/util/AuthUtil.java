package com.calnovo.mobile.android.reader.util;

import android.app.Activity;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Checks that screens make before an action that needs a connection or a signed-in user.
 */
public final class AuthUtil {

    private AuthUtil() {
    }

    /**
     * @return True when both are null or equal
     */
    public static boolean equalsNullSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Shows the no-connection message when the device is offline.
     *
     * @return True when offline, so the caller stops
     */
    public static boolean showMessageIfOffline(BaseActivity activity) {
        if (NetworkUtil.isOnline()) {
            return false;
        }
        new DialogFactory(activity).buildResourceMessageDialog(R.string.no_internet).show(activity);
        return true;
    }

    public static boolean isAuthenticated(Activity activity) {
        return SessionManager.getInstance().hasCurrentUser();
    }

    /**
     * Sends a user who isn't signed in to the welcome screen, where they sign in or sign up.
     *
     * @return True when nobody is signed in, so the caller stops
     */
    public static boolean isBlocked(BaseActivity activity) {
        return !activity.checkSignInOrGoWelcome();
    }

    /**
     * Sends a user who isn't signed in to the sign-in screen, which comes back to the caller.
     *
     * @return True when nobody is signed in, so the caller stops
     */
    public static boolean requiresLogin(Activity activity) {
        if (isAuthenticated(activity)) {
            return false;
        }
        activity.startActivity(ActivityIntents.createLoginIntent(false));
        return true;
    }
}
