package com.calnovo.mobile.android.reader.util;

import android.util.Patterns;

import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;
import com.calnovo.mobile.android.reader.session.SessionManager;

/**
 * Starts the account requests of the sign-in screens; results arrive through the handler.
 */
public final class AccountRegistrar {

    private AccountRegistrar() {
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Signs in the user of a social provider, whom the service knows by the Gigya user; the service
     * creates the account on the first sign-in.
     */
    public static void register(String email, String password, GigyaUser gigyaUser, HomeMessageHandler handler) {
        SessionManager.getInstance().loginAsync(handler, email, password, gigyaUser);
    }

    public static void loginAccount(String email, String password, GigyaUser gigyaUser, HomeMessageHandler handler) {
        SessionManager.getInstance().loginAsync(handler, email, password, gigyaUser);
    }
}
