/*
 * Click listener that forwards any click to the forgot-password activity's submitResetRequest,
 * with no checks of its own.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
	
	SubmitClickListener(ForgotPasswordActivity activity) {
		this.activity = activity;
	}
	
	final ForgotPasswordActivity activity;

	@Override
	public final void onClick(View v) {
		activity.submitResetRequest();
	}
}
