/*
 * Dialog button listener that cancels rather than dismisses the dialog, so any cancel listener on
 * that dialog also fires.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	DialogCancelListener(BaseActivityHandler handler) {
		this.handler = handler;
	}
	
	final BaseActivityHandler handler;

 	@Override
 	public final void onClick(DialogInterface dialog, int id) { 	
 		dialog.cancel();
 	}
}
