/*
 * Base reply object holding the status code, error code and error message shared by every reply.
 * The setters are package-private, so only the parsers in this package fill it, and the ErrorInfo
 * getters expose the values.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.api.ErrorInfo;
import com.calnovo.mobile.android.reader.request.Request;

@SuppressWarnings("unused")
public class ServiceResponse implements ErrorInfo {

    private Request request = null;
    /**
     * Stays 0 when the reply has no status element.
     */
    private int status = 0;
    private String errorCode = null;
    private String errorMessage = null;

    final void setStatus(int i) {
        status = i;
    }

    @Override
    public final int getCode() {
        return status;
    }

    final void setErrorMessage(String s) {
        errorMessage = s;
    }

    @Override
    public final String getDetails() {
        return errorMessage;
    }

    final void setErrorCode(String s) {
        errorCode = s;
    }

    /**
     * Returns the error code, so ErrorInfo callers read the code through getMessage and the
     * message through getDetails.
     */
    @Override
    public final String getMessage() {
        return errorCode;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder()
                .append("ServiceResponse")
                .append("(")
                .append("status = " + status)
                .append(", errorCode = " + errorCode)
                .append(", errorMessage = " + errorMessage)
                .append(")");

        return builder.toString();
    }
}
