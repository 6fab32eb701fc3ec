/*
 * Dialog button that opens the system Wi-Fi settings screen from the adapter's activity, then
 * closes the dialog.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

 final class WifiSettingsListener implements DialogInterface.OnClickListener {
	
	final LibraryAdapter adapter;

	WifiSettingsListener(LibraryAdapter newAdapter) {
		adapter = newAdapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		// adapter.activity must not be null when the button is pressed.
		adapter.activity.startActivity(wifiIntent);
		dialog.cancel();
	}
}
