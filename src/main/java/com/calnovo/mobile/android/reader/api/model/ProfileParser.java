package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.api.ErrorInfo;

import org.xml.sax.Attributes;

/**
 * Reads profileId text and keyword entry attributes into a RegisterResponse.
 */
public final class ProfileParser extends ServiceResponseParser {

	private boolean inProfileId = false,
	inKeywords = false,
	inEntry = false;

	private String entryKey = null, entryValue = null;

	@Override
	public final ErrorInfo getErrorInfo() {

		return getRegisterResponse();
	}

	@Override
	public final ServiceResponse getResponse() {

		return getRegisterResponse();
	}

	/**
	 * This method is called when an element is parsed. The name of the XML element
	 * is passed in, along with any attribute information for that element, and a
	 * flag indicating if this callback is from an opening or a closing XML element.
	 */
	@Override
	protected final void handleElement(String element, Attributes attributes,
			boolean start) {

		super.handleElement(element, attributes, start);

		if (element.equals("profileId")) {
			inProfileId = start;
		}
		else if (element.equals("keywords")) {
			inKeywords = start;
		}
		else if (element.equals("entry")) {
			inEntry = start;
			if (inEntry) {
				entryKey = attributes.getValue("key");
				entryValue = attributes.getValue("value");
				// Only entries nested in keywords are recorded. A missing key or value attribute
				// is stored as null, which HashMap accepts.
				if (inKeywords) {
					getRegisterResponse().addEntry(entryKey, entryValue);
				}
			}
		}
	}

	/**
	 * This method is called when text is parsed within an XML element.
	 */
	@Override
	protected final void handleText(String text) {

		super.handleText(text);

		if (inProfileId) {
			getRegisterResponse().setProfileId(text);
		}
	}

	/**
	 * Lazily creates the response so all accessors share one object.
	 */
	private RegisterResponse getRegisterResponse() {

		if (response == null) {
			response = new RegisterResponse();
		}
		return (RegisterResponse)response;
	}
}
