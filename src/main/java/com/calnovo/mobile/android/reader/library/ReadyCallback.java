/*
 * Callback with a single no-argument readiness notification, onReady.
 */
package com.calnovo.mobile.android.reader.library;

public interface ReadyCallback {

  public void onReady();
}
