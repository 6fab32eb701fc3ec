/*
 * Declares one callback, onResult, that receives a boolean enabled flag.
 */
package com.calnovo.mobile.android.reader.gigya.callback;

public interface ToggleCallback {
    public void onResult(boolean enabled);
}
