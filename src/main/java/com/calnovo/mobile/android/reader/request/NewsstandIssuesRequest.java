/*
 * Builds the newsstand issues request, whose XML matches NewsstandInfoRequest's: a header only,
 * with the device block, the application block and the resolved newsstand id.
 */
package com.calnovo.mobile.android.reader.request;

public final class NewsstandIssuesRequest extends NewsstandBaseRequest {

    public NewsstandIssuesRequest(String newsstandId) {
        super(newsstandId);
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
                + "</calnovoServiceRequest>";
    }
}
