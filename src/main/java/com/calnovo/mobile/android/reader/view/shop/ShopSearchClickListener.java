/*
 * Opens the shop page for a tapped search result. The clicked view's tag must hold a ShopEntity,
 * whose shop URL becomes an intent started from the ShopSearchView's context. A view with a null
 * tag is ignored.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

final class ShopSearchClickListener implements View.OnClickListener {
    final ShopSearchView searchView;

    ShopSearchClickListener(ShopSearchView shopSearchView) {
        this.searchView = shopSearchView;
    }

    @Override
    public final void onClick(View view) {
        ShopEntity item = (ShopEntity)view.getTag();
        if (item != null) {
            searchView.getContext().startActivity(ActivityIntents.createShopIntent(item.getShopUrl()));
        }
    }
}
