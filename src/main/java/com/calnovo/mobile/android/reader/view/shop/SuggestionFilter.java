/*
 * Filter for SearchSuggestionAdapter that ignores the typed constraint.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.widget.Filter;

// Passes the adapter's current items through unchanged.
final class SuggestionFilter extends Filter {
    final SearchSuggestionAdapter adapter;

    SuggestionFilter(SearchSuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // performFiltering runs off the UI thread. The values it returns are not read, because
        // publishResults only redraws the adapter from its own items.
        results.values = this.adapter.items;
        results.count = this.adapter.items.size();
        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        this.adapter.notifyDataSetChanged();
    }
}
