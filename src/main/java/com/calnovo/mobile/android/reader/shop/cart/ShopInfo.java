package com.calnovo.mobile.android.reader.shop.cart;

/**
 * Price details of one shop item, as the price cache of the ShopManager holds them.
 */
public final class ShopInfo {

	final ShopManager manager;
	/** Display name of the item. */
	public final String title;
	/** Number of issues the offer holds. */
	public final String subtitle;
	/** Title of the publication. */
	public final String author;
	/** Price formatted for display. */
	public final String price;
	/** Price of a single issue. */
	public final String issuePrice;

	public ShopInfo(ShopManager manager, String displayName, String title, String issuePrice,
			String formattedPrice, String numberOfIssues) {
		this.manager = manager;
		this.title = displayName;
		this.author = title;
		this.issuePrice = issuePrice;
		this.price = formattedPrice;
		this.subtitle = numberOfIssues;
	}
}
