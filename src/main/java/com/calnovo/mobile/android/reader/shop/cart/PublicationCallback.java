package com.calnovo.mobile.android.reader.shop.cart;

import com.calnovo.mobile.android.reader.api.model.CategoryResult;

/**
 * Define callback for publication events
 */
public interface PublicationCallback {

	/**
	 * Called on ShopHandler's thread with the result carried by message 3.
	 */
	public void onCategoryLoaded(CategoryResult result);		
}
