/*
 * Posted by PageAdapterListener to the UI thread; tells the given adapter its data changed, and
 * does nothing when the adapter is null.
 */
package com.calnovo.mobile.android.reader.soldebex;

import android.widget.BaseAdapter;

final class NotifyDataSetRunnable implements Runnable {
    final PageAdapterListener owner;
    final BaseAdapter adapter;

    NotifyDataSetRunnable(PageAdapterListener listener, BaseAdapter gallery) {
        owner = listener;
        adapter = gallery;
    }

    @Override
    public final void run() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
