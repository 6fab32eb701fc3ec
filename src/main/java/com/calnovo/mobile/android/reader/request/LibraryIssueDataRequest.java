/*
 * Builds a request for the library data of one issue, named by publication id and issue id. The
 * header carries the login, the device block and the application block.
 */
package com.calnovo.mobile.android.reader.request;

import com.calnovo.mobile.android.reader.util.XmlUtils;

public final class LibraryIssueDataRequest extends BaseRequest {

    private String login;
    private String profileId;
    private String issueId;
    private String pubId;

    /**
     * Arguments come in the order login, profileId, pubId, issueId.
     */
    public LibraryIssueDataRequest(String login, String profileId, String pubId, String issueId) {
        this.login = login;
        this.profileId = profileId;
        this.issueId = issueId;
        this.pubId = pubId;
    }

    @Override
    public final String toXml() {
        // Unlike the login, the two ids are inserted without XmlUtils.escape.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
                + "<calnovoServiceRequest>"
                + "<requestHeader>"
                + "<authorization><login>" + XmlUtils.escape(login) + "</login></authorization>"
                + deviceXml(profileId)
                + applicationXml()
                + "</requestHeader>"
                + "<libraryIssueDataRequest>"
                + "<pubId>" + pubId + "</pubId><issueId>" + issueId + "</issueId>"
                + "</libraryIssueDataRequest>"
                + "</calnovoServiceRequest>";
    }
}
