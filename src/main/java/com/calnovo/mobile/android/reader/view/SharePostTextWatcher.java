/*
 * Keeps the share screen's character count label current by reformatting it after every edit of
 * the message input.
 */
package com.calnovo.mobile.android.reader.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.calnovo.mobile.android.reader.gigya.ShareUtils;

/**
 * Updates the character count text whenever the message changes.
 */
final class SharePostTextWatcher implements TextWatcher {

	// parent activity
	final SharePostSmartphoneActivity activity;
	
	
	/**
	 * Constructs the object.
	 * @param activity owner activity
	 */
	SharePostTextWatcher(final SharePostSmartphoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(final Editable s) {
		// The count is built from the whole messageInput text and the share item, not from the
		// Editable passed in, so it reflects the field's full content.
		activity.messageText.setText(
				ShareUtils.formatCharCount(
						activity.shareItem, 
						activity.messageInput.getText().toString()));
	}
	
	@Override
	public final void beforeTextChanged(
			final CharSequence s, 
			final int start, 
			final int count, 
			final int after) {
		
	}

	@Override
	public final void onTextChanged(
			final CharSequence s, final int start, final int before, 
			final int count) {
		
	}
	
}
