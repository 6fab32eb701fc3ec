package com.calnovo.mobile.android.reader.shop.cart;

/**
 * Bean holding title, description, cover image URL, price and currency.
 */
public final class ShopDetails {
	private String title;
	private String description;
	private String coverImageUrl;
	
	/**
	 * Price and currency are kept as separate strings. Nothing here parses or checks them, so any
	 * formatting is left to whoever reads the bean.
	 */
	private String price;
	private String currency;
	
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String t) {
		title = t;
	}
	public final String getDescription() {
		return description;
	}
	public final void setDescription(String d) {
		description = d;
	}
	public final String getCoverImageUrl() {
		return coverImageUrl;
	}
	public final void setCoverImageUrl(String ciu) {
		coverImageUrl = ciu;
	}
	public final String getPrice() {
		return price;
	}
	public final void setPrice(String p) {
		price = p;
	}
	public final String getCurrency() {
		return currency;
	}
	public final void setCurrency(String c) {
		currency = c;
	}
	
}
