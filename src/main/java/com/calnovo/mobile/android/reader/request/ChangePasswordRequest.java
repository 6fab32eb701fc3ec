/*
 * Builds a change-password request. Its header holds only the current login and password, with no
 * device or application block, and its body holds the new password.
 */
package com.calnovo.mobile.android.reader.request;

import com.calnovo.mobile.android.reader.util.XmlUtils;

public final class ChangePasswordRequest extends BaseRequest {

    private final String login;
    private final String password;
    private final String newPassword;

    /**
     * Values are kept as given, and null arguments reach XmlUtils.escape when toXml runs.
     */
    public ChangePasswordRequest(String login, String password, String newPassword) {
        this.login = login;
        this.password = password;
        this.newPassword = newPassword;
    }

    @Override
    public final String toXml() {
        // All three credential values pass through XmlUtils.escape before they are placed in their
        // elements.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
                + "<calnovoServiceRequest>"
                + "<requestHeader>"
                + "<authorization><login>" + XmlUtils.escape(login) + "</login>"
                + "<password>" + XmlUtils.escape(password) + "</password></authorization>"
                + "</requestHeader>"
                + "<changePasswordRequest>"
                + "<newPassword>" + XmlUtils.escape(newPassword) + "</newPassword>"
                + "</changePasswordRequest>"
                + "</calnovoServiceRequest>";
    }
}
