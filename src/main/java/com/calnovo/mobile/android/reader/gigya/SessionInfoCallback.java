/*
 * Second step of revoking a shared post: from a successful getSessionInfo reply it takes authToken
 * and starts FacebookRevokeTask for the stored id.
 */
package com.calnovo.mobile.android.reader.gigya;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.calnovo.mobile.android.reader.gigya.callback.ToggleCallback;

final class SessionInfoCallback implements GSResponseListener {

    private String userId;
    private ToggleCallback listener;

    public SessionInfoCallback(String userId, ToggleCallback listener) {
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public final void onGSResponse(final String method, final GSResponse response,
            final Object context) {
        // A nonzero error reports false at once, while a successful reply for any other method
        // reports nothing.
        if (response.getErrorCode() == 0) {
            if (method.equals("socialize.getSessionInfo")) {
                // authToken defaults to null when the field is absent, and the task still runs
                // with that null value.
                String accessToken = response.getString("authToken", (String) null);
                new FacebookRevokeTask(userId, accessToken, listener).execute();
            }
        } else {
            listener.onResult(false);
        }
    }
}
