package com.calnovo.mobile.android.reader.shop.cart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shop item that also carries a title date and the id of its publication.
 */
public final class ShopIssue extends ShopItem {
	/**
	 * Both fields stay null until their setters run. writeToParcel writes them after the
	 * ShopItem fields.
	 */
	protected String mTitleDate;
	protected String mPublicationId;

	public static final Parcelable.Creator CREATOR = new ShopIssueCreator();

	public ShopIssue() {

	}

	ShopIssue(Parcel in) {
		super(in);
		mTitleDate = in.readString();
		mPublicationId = in.readString();
	}

	@Override
	public final void writeToParcel(Parcel out, int arg1) {
		super.writeToParcel(out, arg1);
		out.writeString(mTitleDate);
		out.writeString(mPublicationId);
	}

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
