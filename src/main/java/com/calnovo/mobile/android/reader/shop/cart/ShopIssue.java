package com.calnovo.mobile.android.reader.shop.cart;

/**
 * Shop item that also carries a title date and the id of its publication.
 */
public final class ShopIssue extends ShopItem {
	/**
	 * Both fields stay null until their setters run. These fields are not written by
	 * ShopItem.writeToParcel.
	 */
	protected String mTitleDate;
	protected String mPublicationId;

	public final void setTitleDate(String t) {
		mTitleDate = t;
	}

	public final String getTitleDate() {
		return mTitleDate;
	}

	public final void setPublicationId(String id) {
		mPublicationId = id;
	}

	public final String getPublicationId() {
		return mPublicationId;
	}
}
