/*
 * Parses replies that carry only the shared status and error fields, giving the base class a
 * BasicServiceResponse to fill.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.api.ErrorInfo;

public final class BasicResponseParser extends ServiceResponseParser {

	@Override
	public final ErrorInfo getErrorInfo() {
		return getBasicServiceResponse();
	}

	@Override
	public final ServiceResponse getResponse() {
		return getBasicServiceResponse();
	}

	private BasicServiceResponse getBasicServiceResponse() {
		if (response == null) {
			response = new BasicServiceResponse();
		}
		return (BasicServiceResponse)response;
	}

}
