/*
 * Click listener for an error dialog button that cancels the dialog.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class ListErrorCancelClickListener implements DialogInterface.OnClickListener {

	final MessageHandler handler;
	
	ListErrorCancelClickListener(final MessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// cancel() also fires any cancel listener before dismissing.
		dialog.cancel();
	}

}
