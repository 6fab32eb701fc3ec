/*
 * Declares one callback, onLogin, receiving the signed-in GigyaUser and the provider name.
 */
package com.calnovo.mobile.android.reader.gigya.callback;

import com.calnovo.mobile.android.reader.gigya.GigyaUser;

public interface LoginCallback {
    public void onLogin(GigyaUser gigyaUser, String provider);
}
