package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.session.SessionManager;

/**
 * Handles Gigya responses for the splash screen; only getUserInfo responses are acted on.
 */
final class GigyaResponseListener implements com.gigya.socialize.j {
    private final SplashScreenActivity activity;

    public GigyaResponseListener(SplashScreenActivity splashscreenactivity) {
        activity = splashscreenactivity;
    }

    @Override
    public final void a(String s, com.gigya.socialize.i response, Object obj)
    {
        (new StringBuilder("method: ")).append(s).toString();
        (new StringBuilder("response: ")).append(response).toString();

        // s must be non-null, or this throws NullPointerException.
        if(s.equalsIgnoreCase("socialize.getUserInfo"))
        {
            switch (response.a())
            {
                // Any other code: sign in again with the saved credentials instead.
                default:
                    SessionManager.getInstance().loginSaved(activity.sessionListener);
                break;

                // Success: the user is persisted before login so the saved copy exists when login
                // starts.
                case 0:
                    GigyaUser gigyauser = new GigyaUser(response);
                    gigyauser.save();
                    SessionManager.getInstance().loginSavedUser(activity.sessionListener, gigyauser);
                break;

                // Clears both the Gigya session and the stored user, then falls back to the same
                // sign-in with the saved credentials as any other code.
                case 403005:
                    activity.getGigyaService().clearSession();
                    GigyaUser.clear();
                    SessionManager.getInstance().loginSaved(activity.sessionListener);
                break;
            }
        }
    }
}
