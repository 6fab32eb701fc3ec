/*
 * Builds a password-reset request that carries only the login, with no request header.
 */
package com.calnovo.mobile.android.reader.request;

import android.text.TextUtils;

public final class ForgotPasswordRequest extends BaseRequest {

    private final String login;

    public ForgotPasswordRequest(String login) {
        this.login = login;
    }

    @Override
    public final String toXml() {
        // TextUtils.htmlEncode turns characters such as < and & into entities before the login is
        // placed in its element.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
                + "<calnovoServiceRequest>"
                + "<forgotPasswordRequest>"
                + "<login>" + TextUtils.htmlEncode(login) + "</login>"
                + "</forgotPasswordRequest>"
                + "</calnovoServiceRequest>";
    }
}
