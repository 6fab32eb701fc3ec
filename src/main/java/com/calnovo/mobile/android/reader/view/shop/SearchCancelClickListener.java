/*
 * Cancel button handler that leaves the clearing of the search text to
 * ShopSearchView.clearSearchText.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.view.View;

final class SearchCancelClickListener implements View.OnClickListener {
    final ShopSearchView view;

    SearchCancelClickListener(ShopSearchView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        this.view.clearSearchText();
    }
}
