/*
 * Cancels every download of the library manager and then releases its library, on any broadcast it
 * receives, without reading the intent.
 */
package com.calnovo.mobile.android.reader.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final LibraryManager manager;

    NetworkChangeReceiver(LibraryManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Stop all downloads and release the library
        manager.cancelAll();
        manager.releaseLibrary();
    }
}
