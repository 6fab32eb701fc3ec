/*
 * Click handler for the dialog screen's close button: each click runs the activity's
 * close-and-redirect sequence.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.view.View;

final class ActivityCloseListener implements View.OnClickListener {
	final DialogActivity activity;

	ActivityCloseListener(final DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.closeAndRedirect();
	}
}
