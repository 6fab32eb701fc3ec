/*
 * Text watcher for ShopSearchView. Non-empty text asks ShopManager for a listing of the full text
 * with first argument 1, and empty text calls resetViews.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.text.Editable;
import android.text.TextWatcher;

import com.calnovo.mobile.android.reader.shop.cart.ShopManager;

final class ShopSearchTextWatcher implements TextWatcher {
    final ShopSearchView view;

    ShopSearchTextWatcher(ShopSearchView view) {
        this.view = view;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Only onTextChanged acts; the before and after callbacks are left empty.
        if(text.toString().length() > 0) {
            ShopManager.getInstance().loadListing(1, text.toString());
        } else {
            this.view.resetViews();
        }

    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable text) {
    }
}
