/*
 * Reads an authentication reply through SAX callbacks. The base parser takes the status fields
 * first, then this class captures the profileId text and the keyword entries into one
 * AuthenticateResponse.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.api.ErrorInfo;

import org.xml.sax.Attributes;

public final class AuthenticateResponseParser extends ServiceResponseParser {

	// states used for parsing
	private boolean inProfileId = false;
	private boolean inKeywords = false;
	private boolean inEntry = false;

	private String entryKey = null;
	private String entryValue = null;

	@Override
	public final ErrorInfo getErrorInfo() {
		return getResponse();
	}

	@Override
	public final ServiceResponse getResponse() {
		return getAuthenticateResponse();
	}

	@Override
	protected final void handleElement(String name, Attributes atts, boolean b) {
		super.handleElement(name, atts, b);

		if (name.equals("profileId")) {
			inProfileId = b;
		}
		else if (name.equals("keywords")) {
			inKeywords = b;
		}
		else if (name.equals("entry")) {
			inEntry = b;
			if (inEntry) {
				// Attributes are read only on the opening tag, where atts is non-null; a missing
				// key or value attribute gives null.
				entryKey = atts.getValue("key");
				entryValue = atts.getValue("value");
				// Entries outside a keywords element are read but not stored.
				if (inKeywords) {
					getAuthenticateResponse().putProperty(entryKey, entryValue);
				}
			}
		}
	}

	@Override
	protected final void handleText(String text) {
		super.handleText(text);

		if (inProfileId) {
			getAuthenticateResponse().setProfileId(text);
		}
	}

	private AuthenticateResponse getAuthenticateResponse() {
		// The base constructor already calls getResponse, so response is an AuthenticateResponse
		// from construction on and the cast holds.
		if (response == null) {
			response = new AuthenticateResponse();
		}
		return (AuthenticateResponse)response;
	}
}
