/*
 * Contract for service requests: toXml returns the complete XML text to send.
 */
package com.calnovo.mobile.android.reader.request;

public interface Request {

    String toXml();
}
