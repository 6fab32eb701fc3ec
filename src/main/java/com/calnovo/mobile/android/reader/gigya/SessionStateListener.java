/*
 * Callback with one method that receives a boolean session validity flag.
 */
package com.calnovo.mobile.android.reader.gigya;

public interface SessionStateListener {
    void onSessionStateChanged(final boolean valid);
}
