/*
 * Builds a dialog from title and message string resource ids and shows it through showWhenActive
 * on the activity, deferred as a Runnable.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class ListActivityShowDialogRunnable implements Runnable {

	final BaseListActivity activity;
	final int messageRes, titleRes;
	
	/**
	 * Arguments come title first, then message.
	 */
	ListActivityShowDialogRunnable(final BaseListActivity activity, final int titleRes, final int messageRes) {
		this.activity = activity;
		this.titleRes = titleRes;
		this.messageRes = messageRes;
	}
	
	@Override
	public final void run() {
		// Each run builds a fresh DialogFactory and dialog.
		new DialogFactory(this.activity).buildResourceDialog(this.titleRes, this.messageRes).showWhenActive(this.activity);
	}

}
