// Stand-in for GSResponse of the Gigya Socialize SDK (com.gigya.socialize): the error code and the
// data of the answer to one request.
package com.gigya.socialize;

public class GSResponse {

    private final int errorCode;

    private final GSObject data;

    public GSResponse(int errorCode, GSObject data) {
        this.errorCode = errorCode;
        this.data = data;
        data.put("errorCode", errorCode);
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    public GSObject getData() {
        return data;
    }

    public String getString(String key, String defaultValue) {
        return data.getString(key, defaultValue);
    }

    public GSObject getObject(String key, GSObject defaultValue) {
        return data.getObject(key, defaultValue);
    }

    @Override
    public String toString() {
        return data.toJsonString();
    }
}
