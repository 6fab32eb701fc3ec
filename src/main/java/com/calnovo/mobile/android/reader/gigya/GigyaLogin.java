package com.calnovo.mobile.android.reader.gigya;

import com.calnovo.mobile.android.reader.gigya.callback.LoginCallback;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;
import com.calnovo.mobile.android.reader.view.BaseActivity;

/**
 * Starts the social sign-in of the settings account form through the Gigya service that the
 * screen has made. The signed-in user arrives through the session's sign-in broadcast.
 */
public final class GigyaLogin implements LoginCallback {

    public static void start() {
        GigyaUser.connectSocialProvider("facebook", BaseActivity.getExistingGigyaService(), new GigyaLogin(),
                new HomeMessageHandler());
    }

    @Override
    public void onLogin(GigyaUser gigyaUser, String provider) {
    }
}
