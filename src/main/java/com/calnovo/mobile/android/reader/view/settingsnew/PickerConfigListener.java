/*
 * Refreshes the newsstand picker when config is ready by posting PickerRefreshRunnable to the
 * owner activity's UI thread. Without an owner activity nothing refreshes, and load errors are
 * ignored.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import com.calnovo.mobile.android.reader.session.ConfigListener;

final class PickerConfigListener implements ConfigListener {
	final NewsstandPickerDialog picker;

	PickerConfigListener(NewsstandPickerDialog newsstandpickerdialog) {
		super();
		picker = newsstandpickerdialog;
	}

    public final void onConfigLoaded() {
        if(picker.dialog.getOwnerActivity() != null) {
            picker.dialog.getOwnerActivity().runOnUiThread(new PickerRefreshRunnable(this));
        }
    }

    public final void onConfigLoadError(int errorStringResource) {}

    public final void onConfigLoadFinishedWError() {}

}
