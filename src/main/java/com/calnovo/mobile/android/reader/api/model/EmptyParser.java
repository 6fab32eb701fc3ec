/*
 * Parser for responses without a payload: it adds no element or text handling of its own, and both
 * accessors return the same lazily created EmptyResponse.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.api.ErrorInfo;

public final class EmptyParser extends ServiceResponseParser {

    @Override
    public final ErrorInfo getErrorInfo() {

        return getEmptyResponse();
    }

    @Override
    public final ServiceResponse getResponse() {

        return getEmptyResponse();
    }

    private EmptyResponse getEmptyResponse() {

        if (response == null) {
            response = new EmptyResponse();
        }
        return (EmptyResponse)response;
    }
}
