/*
 * Turns a successful Gigya login or addconnection response into a stored GigyaUser. It then links
 * that user with the app's own session: a user without a site id is signed in with the current
 * session user's id and secret, and a user with a site id but no current session user is
 * registered. In both cases, and when neither applies, the login callback then receives the user
 * and the provider taken from the request context. Failed responses and other methods do nothing.
 */
package com.calnovo.mobile.android.reader.gigya.callback;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.util.AccountRegistrar;

public final class LoginResponseListener implements GSResponseListener {
    private HomeMessageHandler messageHandler;
    private LoginCallback loginCallback;

    public LoginResponseListener(LoginCallback loginCallback, HomeMessageHandler messageHandler) {
        this.loginCallback = loginCallback;
        this.messageHandler = messageHandler;
    }

    @Override
    public void onGSResponse(String method, GSResponse response, Object context) {
        String tag = "method: " + method;
        tag = "response: " + response;

        // Error code 0 means success; any failure is dropped without telling the callback.
        if (response.getErrorCode() == 0) {
            // Method names are compared ignoring case, so "Login" and "addConnection" also match.
            if (method.equalsIgnoreCase("login")
                    || method.equalsIgnoreCase("addconnection")) {
                GigyaUser gigyaUser = new GigyaUser(response);
                gigyaUser.save();

                // The two branches are exclusive and cover only the mismatched cases; when both
                // sides already agree, nothing is linked.
                if (!gigyaUser.siteUid && SessionManager.getInstance().hasCurrentUser()) {
                    getClass().getSimpleName();
                    gigyaUser.signIn(SessionManager.getInstance().getCurrentUser().getUserId(),
                            SessionManager.getInstance().getCurrentUser().getSecret());
                } else if (gigyaUser.siteUid && !SessionManager.getInstance().hasCurrentUser()) {
                    // Registration is started with empty strings for the first two arguments,
                    // relying on the Gigya user for identity.
                    AccountRegistrar.register("", "", gigyaUser, messageHandler);
                }

                // The request context is cast to String, so the request must have been made with
                // the provider name as its context.
                String provider = (String) context;
                loginCallback.onLogin(gigyaUser, provider);
            }
        }
    }
}
