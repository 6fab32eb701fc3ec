package com.calnovo.mobile.android.reader.shop.cart;

import com.calnovo.mobile.android.reader.api.model.PublicationListResponse;

/**
 * Defines callback to notify activity
 * when its primary and secondary listings are loaded.
 */
public interface StatusListener {

	// primary listing loaded
	public void onResultsLoaded(PublicationListResponse response);
	
	// secondary listing loaded
	public void onSuggestionsLoaded(PublicationListResponse response);
}
