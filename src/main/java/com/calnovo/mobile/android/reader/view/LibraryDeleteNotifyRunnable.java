package com.calnovo.mobile.android.reader.view;

import android.widget.ArrayAdapter;

/**
 * Redraws a delete screen's rows after the library manager told of a removed issue.
 */
final class LibraryDeleteNotifyRunnable implements Runnable {
    final ArrayAdapter adapter;

    LibraryDeleteNotifyRunnable(ArrayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.adapter.notifyDataSetChanged();
    }
}
