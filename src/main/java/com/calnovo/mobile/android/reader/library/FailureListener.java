package com.calnovo.mobile.android.reader.library;

public interface FailureListener {

	/**
	 * Carries no detail about the cause of the failure.
	 */
	void onFailed();
}
