package com.calnovo.mobile.android.reader.view;

/**
 * Holds data for a Gigya provider entry in the list.
 */
final class ProviderListItem {

	/**
	 * All fields are final, so an entry never changes once built.
	 */
	final ProviderListSmartphoneActivity activity;
	
	// String to be displayed for this provider
	public final String label;
	
	// resource id for the icon to be shown for this provider
	public final int iconResource;
	
	// gigya id for this provider
	public final String providerId;
	
	
	/**
	 * Constructs the object.
	 * @param activity owner activity
	 * @param label text shown for the provider
	 * @param iconResource icon resource of the provider
	 * @param providerId gigya id of the provider
	 */
	public ProviderListItem(
			final ProviderListSmartphoneActivity activity,
			final String label,
			final int iconResource,
			final String providerId) {
		this.activity = activity;
		this.label = label;
		this.iconResource = iconResource;
		// providerId is the key compared against postData providers and login ids, so it must
		// match them exactly.
		this.providerId = providerId;
	}
	
}
