/*
 * Search button handler that asks the shared ShopManager for a listing of the field's text with
 * first argument 0, and only when the field holds at least one character.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.view.View;

import com.calnovo.mobile.android.reader.shop.cart.ShopManager;

final class SearchButtonClickListener implements View.OnClickListener {
    final ShopSearchView view;

    SearchButtonClickListener(ShopSearchView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        if(this.view.searchField.getText().toString().length() > 0) {
            ShopManager.getInstance().loadListing(0, this.view.searchField.getText().toString());
        }

    }
}
