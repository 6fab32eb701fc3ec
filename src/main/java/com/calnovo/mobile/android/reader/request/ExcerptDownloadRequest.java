/*
 * Builds a request for one excerpt of an issue. Its header carries the device block without a
 * profile id, the application block and a newsstand id.
 */
package com.calnovo.mobile.android.reader.request;

public final class ExcerptDownloadRequest extends NewsstandBaseRequest {

    private final String issueId;
    private final String excerptId;
    private final String libraryId;

    public ExcerptDownloadRequest(String libraryId, String issueId, String excerptId) {
        // Passing null makes getNewsstandId fall back to SessionManager.getNewsstandIdOrEmpty each
        // time toXml runs.
        super(null);
        this.issueId = issueId;
        this.libraryId = libraryId;
        this.excerptId = excerptId;
    }

    @Override
    public final String toXml() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
                + "<calnovoServiceRequest>"
                + "<requestHeader>"
                + deviceXml(null)
                + applicationXml()
                + "<newsstandId>" + getNewsstandId() + "</newsstandId>"
                + "</requestHeader>"
                + "<excerptDownloadRequest><issueId>" + issueId + "</issueId><excerptId>" + excerptId + "</excerptId></excerptDownloadRequest>"
                + "</calnovoServiceRequest>";
    }
}
