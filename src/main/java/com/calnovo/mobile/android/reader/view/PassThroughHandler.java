/*
 * HomeMessageHandler subclass whose handleMessage only delegates to the parent class, so messages
 * are handled exactly as they are there.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Message;

import com.calnovo.mobile.android.reader.session.HomeMessageHandler;

final class PassThroughHandler extends HomeMessageHandler {
	
    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
