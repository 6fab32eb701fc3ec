/*
 * Click handler that posts the autocomplete view's focus runnable onto that view's queue instead
 * of running it during the click.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.view.View;

final class SearchBarClickListener implements View.OnClickListener {
    final SearchAutoCompleteView view;

    SearchBarClickListener(SearchAutoCompleteView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        this.view.post(this.view.focusRunnable);
    }
}
