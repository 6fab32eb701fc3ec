/*
 * Builds the library request for a profile: the header carries the device block for that profile
 * and the application block.
 */
package com.calnovo.mobile.android.reader.request;

import com.calnovo.mobile.android.reader.util.XmlUtils;

public final class LibraryRequest extends BaseRequest {

    private final String profileId;
    private final String maxIssues;

    public LibraryRequest(String profileId, String maxIssues) {
        this.profileId = profileId;
        this.maxIssues = null;  // the maxIssues argument is ignored
    }

    @Override
    public final String toXml() {
        // The libraryRequest element is written only when maxIssues is non-null, inside the
        // request header and ahead of the application block.
        return new StringBuilder()
                .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ")
                .append("<calnovoServiceRequest>")
                .append("<requestHeader>")
                .append(deviceXml(profileId))
                .append(maxIssues != null ? "<libraryRequest><maxIssues>" + XmlUtils.escape(maxIssues) + "</maxIssues></libraryRequest>" : "")
                .append(applicationXml())
                .append("</requestHeader>")
                .append("</calnovoServiceRequest>")
                .toString();
    }
}
