/*
 * Builds a newsstand information request with a header only: the device block without a profile
 * id, the application block and the resolved newsstand id.
 */
package com.calnovo.mobile.android.reader.request;

public final class NewsstandInfoRequest extends NewsstandBaseRequest {

    public NewsstandInfoRequest(String newsstandId) {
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
