/*
 * Builds a notice that an issue of a publication has been downloaded. It is sent with the login,
 * the device block with the given profile id, and the application block.
 */
package com.calnovo.mobile.android.reader.request;

import com.calnovo.mobile.android.reader.util.XmlUtils;

public final class IssueDownloadNotificationRequest extends BaseRequest {

    private String profileId = null;
    private String login;
    private String pubId;
    private String issueId;

    public IssueDownloadNotificationRequest(String login, String profileId, String pubId, String issueId) {
        this.login = login;
        this.profileId = profileId;
        this.pubId = pubId;
        this.issueId = issueId;
    }

    @Override
    public final String toXml() {
        // Only the login goes in the authorization element, with no password, and the publication
        // and issue ids are escaped with XmlUtils.escape like the login.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
                + "<calnovoServiceRequest>"
                + "<requestHeader>"
                + "<authorization><login>" + XmlUtils.escape(login) + "</login></authorization>"
                + deviceXml(profileId)
                + applicationXml()
                + "</requestHeader>"
                + "<issueDownloadNotificationRequest><pubId>" + XmlUtils.escape(pubId) + "</pubId>"
                + "<issueId>" + XmlUtils.escape(issueId) + "</issueId></issueDownloadNotificationRequest>"
                + "</calnovoServiceRequest>";
    }
}
