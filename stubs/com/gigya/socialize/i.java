// Stand-in for the Gigya Socialize SDK's obfuscated response com.gigya.socialize.i: a GSResponse
// read through the short names that the app's callers use.
package com.gigya.socialize;

public class i extends GSResponse {

    public i(int errorCode, GSObject data) {
        super(errorCode, data);
    }

    /** The error code, 0 on success. */
    public int a() {
        return getErrorCode();
    }

    /** A string of the data, or defaultValue when it is absent. */
    public String a(String key, String defaultValue) {
        return getString(key, defaultValue);
    }
}
