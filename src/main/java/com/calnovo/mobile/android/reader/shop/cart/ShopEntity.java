package com.calnovo.mobile.android.reader.shop.cart;

/**
 * An entity shown in the shop, with an id, a display name,
 * a thumbnail URL and a shop URL.
 */
public interface ShopEntity {
	public String getId();
	public String getDisplayName();
	public String getThumbnailUrl();
	/**
	 * PriceDataLoader checks the price cache by this URL and fetches from it.
	 */
	public String getShopUrl();
}
