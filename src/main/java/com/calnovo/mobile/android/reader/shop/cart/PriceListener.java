package com.calnovo.mobile.android.reader.shop.cart;

/**
 * Defines callback to notify anything interested
 * when the price has been loaded for an item
 */
public interface PriceListener {

	/**
	 * si is already in the price cache when this is called.
	 */
	public void onPriceLoaded(ShopInfo si);
	
}
