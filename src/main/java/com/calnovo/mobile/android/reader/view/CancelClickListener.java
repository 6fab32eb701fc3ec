/*
 * Dialog button listener that cancels its dialog for whichever button is pressed, which fires any
 * cancel listener the dialog has.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final ShowErrorDialogRunnable owner;
	
	CancelClickListener (ShowErrorDialogRunnable owner) {
		this.owner = owner;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
    }    
}
