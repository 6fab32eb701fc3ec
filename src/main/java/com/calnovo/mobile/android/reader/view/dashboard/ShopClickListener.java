package com.calnovo.mobile.android.reader.view.dashboard;

import android.content.Intent;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.shop.cart.ShopMagazine;

/**
 * ShopClickListener is a click listener that launches the store page for a magazine
 * 
 */
final class ShopClickListener implements View.OnClickListener {
	final FeaturedMagazineView view;

	ShopClickListener(FeaturedMagazineView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The tag must be a ShopMagazine. When there is no tag the click does nothing.
		ShopMagazine shopMagazine = (ShopMagazine) v.getTag();
		if (shopMagazine != null) {
			// open the product page for the magazine
			Intent shopIntent = ActivityIntents.createShopBuyPageIntent(shopMagazine.getShopUrl());
			// Opens the product page of the magazine's shop URL from the featured view's context.
			this.view.getContext().startActivity(shopIntent);
		}
	}
}
