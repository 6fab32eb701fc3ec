/*
 * Forwards change and invalidation events from each section adapter it is registered on to the
 * owning SectionedListAdapter, so list views bound to that adapter refresh too.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {
    final SectionedListAdapter adapter;

    AdapterDataObserver(SectionedListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        adapter.notifyDataSetInvalidated();
    }
}
