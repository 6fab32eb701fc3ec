/*
 * Callback with a single no-argument notification, onComplete.
 */
package com.calnovo.mobile.android.reader.content;

public interface CompletionListener {

	public void onComplete();
}
