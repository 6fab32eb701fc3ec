package com.calnovo.mobile.android.reader.gigya;

import com.calnovo.mobile.android.reader.session.AccountMessageHandler;
import com.calnovo.mobile.android.reader.session.SessionManager;

/**
 * Signs up the user of the settings account form: the service registers the email and password,
 * with the Gigya user when one is saved, as the registration screen does, and signs it in. The
 * handler gets 3 once signed in, 4 for a refusal and 10 when the service is not available.
 */
public final class GigyaLogin {

    private GigyaLogin() {
    }

    public static void start(String email, String password, boolean allowInternalContact,
            boolean allowExternalContact, AccountMessageHandler handler) {
        SessionManager.getInstance().loginWithOptionsAsync(handler, email, password, allowInternalContact,
                allowExternalContact, GigyaUser.load());
    }
}
