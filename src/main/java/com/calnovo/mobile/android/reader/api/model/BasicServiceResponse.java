/*
 * A status-only reply whose getErrorCode returns the stored error code.
 */
package com.calnovo.mobile.android.reader.api.model;

public final class BasicServiceResponse extends ServiceResponse {

    public final String getErrorCode() {
        return getMessage();
    }
}
