/*
 * Holds the result of an authentication call: the inherited status fields plus a profile id and a
 * map of string properties, both filled by AuthenticateResponseParser while it reads the reply.
 */
package com.calnovo.mobile.android.reader.api.model;

import java.util.HashMap;

public final class AuthenticateResponse extends ServiceResponse {

    private String profileId = null;
    /**
     * Keys and values come from entry attributes inside keywords, and a later entry with the same
     * key replaces the earlier value.
     */
    private HashMap properties = new HashMap();

    final void setProfileId(String s) {
        profileId = s;
    }

    public final String getProfileId() {
        return profileId;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder()
                .append("AuthenticateResponse")
                .append("(")
                .append("status = " + getCode())
                .append(", errorCode = " + getMessage())
                .append(", errorMessage = " + getDetails())
                .append(", profileId = " + profileId)
                .append(")");

        return builder.toString();
    }

    public final void putProperty(String key, String value) {
        properties.put(key, value);
    }

    public final HashMap getProperties() {
        return properties;
    }
}
