/*
 * Starts loading the newsstand list by calling loadConfig when the picker dialog appears, once its
 * list view exists.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.DialogInterface;

final class PickerShowListener implements DialogInterface.OnShowListener {
	final NewsstandPickerDialog picker;

	PickerShowListener(NewsstandPickerDialog newsstandpickerdialog) {
		super();
		picker = newsstandpickerdialog;
	}

    public final void onShow(DialogInterface dialog) {
        picker.loadConfig();
    }

}
