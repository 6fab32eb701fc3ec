package com.calnovo.mobile.android.reader.shop.cart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementation of Parcelable.Creator for {@link ShopItem},
 * kept outside the Parcelable class.
 */
final class ShopItemCreator extends Object implements Parcelable.Creator {
	@Override		
	public final Object createFromParcel(Parcel in) {
		// Builds a plain ShopItem; ShopIssue has its own creator.
		return new ShopItem(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ShopItem[size];
	}						
}
