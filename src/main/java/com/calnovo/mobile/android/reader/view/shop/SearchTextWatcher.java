/*
 * Text watcher for the search bar. It starts a suggestion request on each non-empty edit and hides
 * the clear button and suggestions when the text becomes empty.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.calnovo.mobile.android.reader.shop.cart.ShopManager;

final class SearchTextWatcher implements TextWatcher {
    final SearchBarLayout layout;

    SearchTextWatcher(SearchBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        if(text.length() > 0) {
            this.layout.progressBar.setVisibility(View.VISIBLE);
            this.layout.icon.setVisibility(View.INVISIBLE);
            this.layout.clearButton.setVisibility(View.VISIBLE);
            // The layout is registered before the request goes out, and the request carries the
            // full current text, not only the changed range.
            ShopManager.getInstance().addListener(this.layout);
            ShopManager.getInstance().loadListing(1, text.toString());
        } else {
            // Empty text hides only the clear button; the progress bar and icon keep whatever
            // state they had.
            this.layout.clearButton.setVisibility(View.INVISIBLE);
            this.layout.searchInput.clearSuggestions();
        }

    }

    @Override
    public final void afterTextChanged(Editable text) {
    }
}
