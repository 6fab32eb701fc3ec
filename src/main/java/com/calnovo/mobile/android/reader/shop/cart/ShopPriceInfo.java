package com.calnovo.mobile.android.reader.shop.cart;

/**
 * Bean holding a publication id, display name, shop URL and issue id.
 */
public final class ShopPriceInfo {
	// issue id
	private String issueId;
	private String displayName;
	/**
	 * PrefetchTask passes the publication id and issue id of each child category to the category
	 * fetch. Either may be null if never set.
	 */
	private String publicationId;
	private String shopUrl;
	
	public final String getPublicationId() {
		return publicationId;
	}
	public final void setPublicationId(String publicationId) {
		this.publicationId = publicationId;
	}
	public final String getDisplayName() {
		return displayName;
	}
	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public final String getShopUrl() {
		return shopUrl;
	}
	public final void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}
	public final String getIssueId() {
		return issueId;
	}
	public final void setIssueId(String issueId) {
		this.issueId = issueId;
	}
	/**
	 * The category id that the shop answers give is kept as the publication id.
	 */
	public final String getId() {
		return publicationId;
	}
	public final void setId(String id) {
		this.publicationId = id;
	}
	private String thumbnailUrl;
	public final String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public final void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
		
}
