/*
 * Immutable pair of a destination name and URL, used as the target a Hotspot carries.
 */
package com.calnovo.mobile.android.reader.content;

public final class Destination {

	private final String name;

	private final String url;

	public Destination(final String destName, final String destUrl) {
		this.name = destName;
		this.url = destUrl;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
