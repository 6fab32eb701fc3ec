package com.calnovo.mobile.android.reader.analytics;

/**
 * The Enum Section defines the application part in which a tracked event happens.
 * 
 */
public enum Section {

	/**
	 * Each label is sent as the WT.cg_n parameter of a TrackingEvent.
	 */
	EXPLORE("Explore"), READ("Read"), SETTINGS("Settings"), HELP("Help"), SHOP(
			"Shop"), SOCIAL("Social");

	private String label;

	/**
	 * Instantiates the Section enum.
	 * @param label
	 *            the label
	 */
	private Section(final String label) {
		this.label = label;
	}

	/**
	 * Gets the label.
	 * @return the label
	 */
	public final String getLabel() {
		return this.label;
	}

}
