/*
 * Runs populateList on the picker reached through its PickerConfigListener; it is posted to the UI
 * thread because it touches the list view.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

final class PickerRefreshRunnable implements Runnable {
	final PickerConfigListener configListener;

	PickerRefreshRunnable(
			PickerConfigListener pickerconfiglistener) {
		super();
		configListener = pickerconfiglistener;
	}

    public final void run() {
        configListener.picker.populateList();
    }
}
