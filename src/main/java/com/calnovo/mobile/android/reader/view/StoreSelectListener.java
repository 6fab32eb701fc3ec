/*
 * Records which row was tapped in the store list dialog without applying it. The index and
 * newsstand id go into the activity fields that StoreListAdapter reads for the radio state and
 * that StoreChangeConfirmListener applies on confirm.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.api.model.Newsstand;
import com.calnovo.mobile.android.reader.session.SessionManager;

/**
 * This listener is used when a different newsstand is selected.
 */
final class StoreSelectListener implements DialogInterface.OnClickListener {
	
	final BaseActivity activity;
		
	StoreSelectListener (BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		activity.mInternationalStoreSelectionIndex = which;
		Newsstand selectedNewsstand = (Newsstand) SessionManager.getLocaleEntries().get(which);
		activity.mNewsStandId = selectedNewsstand.getId();
	}
}
