/*
 * Plain mutable holder with no validation or logic. Each field starts as null, and each getter
 * returns whatever its setter last stored, unchanged.
 */
package com.calnovo.mobile.android.reader.shop.cart;

/**
 * Bean holding title, description, cover image URL, price and currency.
 */
public final class ShopDetails {
	private String title;
	private String description;
	private String coverImageUrl;
	
	/**
	 * Price and currency are kept as strings exactly as set; nothing here parses, formats or
	 * checks them.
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

	// A merchandising asset of the shop answers: its id, image, target link, category and
	// publication.
	private String id;
	/**
	 * This image URL is separate from coverImageUrl; the two are set and read independently.
	 */
	private String imageUrl;
	private String targetUrl;
	private String categoryId;
	private String publicationId;

	public final String getId() {
		return id;
	}
	public final void setId(String id) {
		this.id = id;
	}
	public final String getImageUrl() {
		return imageUrl;
	}
	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public final String getTargetUrl() {
		return targetUrl;
	}
	public final void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	public final String getCategoryId() {
		return categoryId;
	}
	public final void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public final String getPublicationId() {
		return publicationId;
	}
	public final void setPublicationId(String publicationId) {
		this.publicationId = publicationId;
	}
	
}
