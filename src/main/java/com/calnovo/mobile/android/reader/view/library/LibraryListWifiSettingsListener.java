/*
 * Dialog button handler that launches the system Wi-Fi settings screen through the hosting
 * activity, then cancels the dialog.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LibraryListWifiSettingsListener implements DialogInterface.OnClickListener {
    final LibraryListAdapter owner;

    LibraryListWifiSettingsListener(LibraryListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        dialog.cancel();
    }
}
