/*
 * Handler subclass that adds no behavior; every message goes straight to
 * HomeMessageHandler.handleMessage.
 */
package com.calnovo.mobile.android.reader.gigya;

import android.os.Message;

import com.calnovo.mobile.android.reader.session.HomeMessageHandler;

final class ShareMessageHandler extends HomeMessageHandler {

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
