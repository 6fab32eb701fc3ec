/*
 * Click handler that empties the search bar's input field by setting its text to an empty string.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
    final SearchBarLayout layout;

    ClearSearchClickListener(SearchBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View clicked) {
        this.layout.searchInput.setText("");
    }
}
