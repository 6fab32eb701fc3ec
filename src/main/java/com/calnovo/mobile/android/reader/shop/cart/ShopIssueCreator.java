package com.calnovo.mobile.android.reader.shop.cart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementation of Parcelable.Creator for {@link ShopIssue},
 * kept outside the Parcelable class.
 */
final class ShopIssueCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new ShopIssue(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ShopIssue[size];
	}
}
