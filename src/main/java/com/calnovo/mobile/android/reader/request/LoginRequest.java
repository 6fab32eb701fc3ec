/*
 * Builds a login request. Its header carries the escaped login and password, the device block
 * without a profile id, the application block and, when a single sign-on session is given, that
 * session's identifiers.
 */
package com.calnovo.mobile.android.reader.request;

import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.util.XmlUtils;

public final class LoginRequest extends BaseRequest {

    private final String login;
    private final String password;
    private final GigyaUser gigyaSession;

    /**
     * gigyaSession may be null for a plain password login.
     */
    public LoginRequest(String login, String password, GigyaUser gigyaSession) {
        this.login = login;
        this.password = password;
        this.gigyaSession = gigyaSession;
    }

    @Override
    public final String toXml() {
        // The authorization element comes first in the header; with a null gigyaSession the sso
        // block is left out, and otherwise its five fields are written in this order without
        // escaping.
        return new StringBuilder()
                .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ")
                .append("<calnovoServiceRequest>")
                .append("<requestHeader>")
                .append("<authorization><login>").append(XmlUtils.escape(login)).append("</login>")
                .append("<password>").append(XmlUtils.escape(password)).append("</password></authorization>")
                .append(deviceXml(null))
                .append(applicationXml())
                .append(gigyaSession == null ? "" : "<sso>" +
                        "<gigya>" +
                        "<userIsSiteUID>" + gigyaSession.siteUid + "</userIsSiteUID>" +
                        "<uid>" + gigyaSession.uid + "</uid>" +
                        "<timestamp>" + gigyaSession.signatureTimestamp + "</timestamp>" +
                        "<signature>" + gigyaSession.uidSignature + "</signature>" +
                        "<ssoSessionKey>" + gigyaSession.sessionToken + "</ssoSessionKey>" +
                        "</gigya>" +
                        "</sso>")
                .append("</requestHeader>")
                .append("</calnovoServiceRequest>")
                .toString();
    }
}
