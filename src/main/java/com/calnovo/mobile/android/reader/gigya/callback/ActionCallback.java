/*
 * Declares a single no-argument callback, onDone, for implementers to run when notified.
 */
package com.calnovo.mobile.android.reader.gigya.callback;

public interface ActionCallback {
    public void onDone();
}
