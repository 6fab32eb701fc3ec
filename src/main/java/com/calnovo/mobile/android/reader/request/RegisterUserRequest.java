/*
 * Builds a user registration request. The header carries the device block without a profile id,
 * the application block, an optional single sign-on block and the device locale. The body carries
 * the escaped login and password, empty first and last name elements, and the two contact
 * consents.
 */
package com.calnovo.mobile.android.reader.request;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.util.XmlUtils;

public final class RegisterUserRequest extends BaseRequest {

    private final String login;
    private final String password;
    private final boolean allowInternalContact;
    private final boolean allowExternalContact;
    private final GigyaUser gigyaSession;

    /**
     * gigyaSession may be null, in which case the sso block is left out.
     */
    public RegisterUserRequest(String login, String password, boolean allowInternalContact, boolean allowExternalContact, GigyaUser gigyaSession) {
        this.login = login;
        this.password = password;
        this.allowInternalContact = allowInternalContact;
        this.allowExternalContact = allowExternalContact;
        this.gigyaSession = gigyaSession;
    }

    @Override
    public final String toXml() {
        // When a session is given, its five fields are written unescaped in the same order
        // LoginRequest uses; DeviceInfo.getLocale is written as returned, and each boolean becomes
        // the literal text true or false, so allowInternalContact true gives
        // <allowInternalContact>true</allowInternalContact>.
        return new StringBuilder()
                .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ")
                .append("<calnovoServiceRequest>")
                .append("<requestHeader>")
                .append(deviceXml(null))
                .append(applicationXml())
                .append(gigyaSession == null ? "" :
                        "<sso>"
                                + "<gigya>"
                                + "<userIsSiteUID>" + gigyaSession.siteUid + "</userIsSiteUID>"
                                + "<uid>" + gigyaSession.uid + "</uid>"
                                + "<timestamp>" + gigyaSession.signatureTimestamp + "</timestamp>"
                                + "<signature>" + gigyaSession.uidSignature + "</signature>"
                                + "<ssoSessionKey>" + gigyaSession.sessionToken + "</ssoSessionKey>"
                                + "</gigya>"
                                + "</sso>")
                .append("<locale>").append(DeviceInfo.getLocale()).append("</locale>")
                .append("</requestHeader>")
                .append("<registerUserRequest>")
                .append("<login>").append(XmlUtils.escape(login)).append("</login>")
                .append("<password>").append(XmlUtils.escape(password)).append("</password>")
                .append("<firstName />")
                .append("<lastName />")
                .append("<allowInternalContact>").append(allowInternalContact ? "true" : "false").append("</allowInternalContact>")
                .append("<allowExternalContact>").append(allowExternalContact ? "true" : "false").append("</allowExternalContact>")
                .append("</registerUserRequest>")
                .append("</calnovoServiceRequest>")
                .toString();
    }
}
