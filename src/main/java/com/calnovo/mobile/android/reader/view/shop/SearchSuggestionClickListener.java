/*
 * Suggestion click handler that writes the chosen entity's display name into the autocomplete
 * field and opens that entity's buy page.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

final class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {
    final SearchAutoCompleteView view;

    SearchSuggestionClickListener(SearchAutoCompleteView view) {
        this.view = view;
    }

    @Override
    public final void onItemClick(AdapterView parent, View clicked, int position, long id) {
        // A null parent, a position at or past getCount, or a null entity leaves the field and
        // screen unchanged.
        if (parent != null && position < parent.getCount()) {
            ShopEntity entity = (ShopEntity)parent.getItemAtPosition(position);
            if (entity != null) {
                this.view.setText((CharSequence)entity.getDisplayName());
                Intent intent = ActivityIntents.createShopBuyPageIntent(entity.getShopUrl());
                this.view.getContext().startActivity(intent);
            }
        }

    }
}
