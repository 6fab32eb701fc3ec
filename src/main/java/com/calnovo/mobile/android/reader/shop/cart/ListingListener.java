package com.calnovo.mobile.android.reader.shop.cart;

import com.calnovo.mobile.android.reader.api.model.StorefrontResult;

/**
 * Define callback for listing events
 */
public interface ListingListener {
	
	/**
	 * Receives the storefront result of message 2 on the handler's thread.
	 */
	public void onListingLoaded(StorefrontResult result);
}
