/*
 * Base SAX handler for service replies. It tracks which status-related element is open and copies
 * that element's text into the response object; subclasses swap in their own response type by
 * overriding getResponse.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.api.ErrorInfo;
import com.calnovo.mobile.android.reader.api.ErrorInfoContentHandler;

import org.xml.sax.Attributes;

public class ServiceResponseParser extends XmlHandler implements ErrorInfoContentHandler {

    // states used for parsing
    private boolean inResponseStatus = false;
    private boolean inStatus = false;
    private boolean inErrorDetail = false;
    private boolean inCode = false;
    private boolean inMessage = false;

    protected ErrorInfo response = null;

    @Override
    public ErrorInfo getErrorInfo() {
        return getResponse();
    }

    public ServiceResponseParser() {
        // getResponse can be overridden, so a subclass's version runs here and response already
        // has the subclass's type before any parsing.
        response = getResponse();
    }

    public ServiceResponse getResponse() {
        if (response == null) {
            response = new ServiceResponse();
        }
        return (ServiceResponse) response;
    }

    @Override
    protected void handleElement(String name, Attributes atts, boolean b) {
        if (name.equals("responseStatus")) {
            inResponseStatus = b;
        } else if (name.equals("status")) {
            inStatus = b;
        } else if (name.equals("errorDetail")) {
            inErrorDetail = b;
        } else if (name.equals("code")) {
            inCode = b;
        } else if (name.equals("message")) {
            inMessage = b;
        }
    }

    @Override
    protected void handleText(String text) {
        if (inStatus) {
            // Empty or non-numeric status text makes Integer.parseInt throw NumberFormatException
            // out of this callback.
            int status = Integer.parseInt(text);
            getResponse().setStatus(status);
        } else if (inErrorDetail && inCode) {
            getResponse().setErrorCode(text);
        } else if (inMessage) {
            getResponse().setErrorMessage(text);
        }
    }
}
