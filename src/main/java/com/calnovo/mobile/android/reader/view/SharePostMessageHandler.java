package com.calnovo.mobile.android.reader.view;

import android.os.Message;

import com.calnovo.mobile.android.reader.session.HomeMessageHandler;

/**
 * Handles messages for the share post screen.
 */
final class SharePostMessageHandler extends HomeMessageHandler {
	
	/**
	 * Adds no behaviour; every message goes to HomeMessageHandler.
	 */
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
	}
	
}
