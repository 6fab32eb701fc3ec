/*
 * Keyboard action listener for the forgot-password form: the send action submits the reset request
 * and is reported as handled, and any other action returns false so the default handling runs.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SubmitEditorActionListener implements TextView.OnEditorActionListener {
	
	SubmitEditorActionListener(ForgotPasswordActivity activity) {
		this.activity = activity;
	}
	
	final ForgotPasswordActivity activity;

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			activity.submitResetRequest();
			handled = true;
		}
		return handled;
	}
}
