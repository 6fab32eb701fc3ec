/*
 * One-shot listener for the session config load. Each callback first unregisters itself and, when
 * showProgress is set, dismisses the progress dialog on the UI thread. It then acts only if the
 * activity is not paused.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.session.ConfigListener;
import com.calnovo.mobile.android.reader.session.SessionManager;

/**
 * Listener for load events concerning the config object.
 */
final class ConfigLoadCallback implements ConfigListener {
	
	final BaseActivity activity;
	final boolean showProgress;
	
	ConfigLoadCallback(BaseActivity activity, boolean showProgress) {
		this.activity = activity;
		this.showProgress = showProgress;
	}
	
	private void unregisterListener() {
		SessionManager.getInstance().removeListener(this);
		if (showProgress) {
			activity.runOnUiThread(new DismissProgressTask(this));
		}
	}
	
	@Override
	public final void onConfigLoaded() {
		unregisterListener();
		if (activity.isPaused()) {
			return;
		} else {
			// On success, the international store picker is opened on the UI thread.
			activity.runOnUiThread(new StartInternationalStoresTask(this));
		}
	}
	
	@Override
	public final void onConfigLoadFinishedWError() {
		unregisterListener();
		if (activity.isPaused()) {
			return;
		} else {
			// This callback carries no error code of its own, so -1 is passed to showError.
			activity.showError(-1);
		}
	}
	
	@Override
	public final void onConfigLoadError(int error) {
		unregisterListener();
		if (activity.isPaused()) {
			return;
		} else {
			activity.showError(error);
		}
	}
}
