/*
 * Holds the profile id and the keyword entries that ProfileParser reads from a profile or
 * registration response.
 */
package com.calnovo.mobile.android.reader.api.model;

import java.util.HashMap;

public final class RegisterResponse extends ServiceResponse {

	private String profileId = null;

	/**
	 * Keyword entries in a HashMap; when a key is repeated, only the last value added is kept.
	 */
	private HashMap entries = new HashMap();

	public RegisterResponse() {
		super();
	}

	public final void setProfileId(String value) {

		profileId = value;
	}

	public final String getProfileId() {

		return profileId;
	}

	@Override
	public final String toString() {

		return "RegisterResponse(status = " + getCode() + ", errorCode = "
				+ getMessage() + ", errorMessage = " + getDetails() + ", profileId = "
				+ profileId + ")";
	}

	public final void addEntry(String key, String value) {

		entries.put(key, value);
	}

	public final HashMap getEntries() {

		return entries;
	}
}
