package com.calnovo.mobile.android.reader.shop.cart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Minimum required fields for any {@link ShopEntity} object
 */
public class ShopItem implements Parcelable, ShopEntity {		
	protected String mId;
	protected String mDisplayName;
	protected String mThumbnailUrl;
	protected String mShopUrl;
	
	/**
	 * Leaves all four fields null. The Parcel constructor below is package-private and is called
	 * by ShopItemCreator.
	 */
	public ShopItem() {
		
	}
	
	public void setId(String id) {
		this.mId = id;
	}
	
	public String getId() {
		return mId;
	}
		
	public void setDisplayName(String dn) {
		mDisplayName = dn;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
	
	public void setThumbnailUrl(String tu) {
		mThumbnailUrl = tu;
	}
	
	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}	
	
	public void setShopUrl(String url) {
		mShopUrl= url;
	}
	
	public String getShopUrl() {
		return mShopUrl;
	}	
	
	/*********** Parcelable Methods **************************/
	
	/** Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are set.
		return 0;
	}
	
	/**
	 * Flattens the object into a Parcel
	 * @param out The Parcel in which the object should be written
	 * @param arg1 Additional flags about how the object should be written
	 */
	public void writeToParcel(Parcel out, int arg1) {
		// The write order is id, display name, thumbnail URL, shop URL. The Parcel constructor
		// reads in the same order, so adding a field means changing both. ShopIssue writes its own
		// fields after these.
		out.writeString(mId);
		out.writeString(mDisplayName);
		out.writeString(mThumbnailUrl);
		out.writeString(mShopUrl);
	}
	
	/**
	 * Parcelable Creators must have following static final field named "CREATOR" of Parcelable.Creator type
	 */
	public static final Parcelable.Creator CREATOR = new ShopItemCreator();
	
	/**
	 * The constructor builds new object based on Parcelable.
	 * @param in Parcelable representation of the object
	 */
	ShopItem(Parcel in) {		
		// the order of the variables in this constructor must be 
		// exactly the same as the order in which the variable values
		// are written in with Parcel in writeToParcel() above
		mId = in.readString();
		mDisplayName = in.readString();
		mThumbnailUrl = in.readString();
		mShopUrl = in.readString();
	}	

}
