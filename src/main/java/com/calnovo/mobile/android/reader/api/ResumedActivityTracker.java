package com.calnovo.mobile.android.reader.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in front, so that ApiClient can show an error dialog on it. The app
 * registers one with Application.registerActivityLifecycleCallbacks.
 */
public final class ResumedActivityTracker implements Application.ActivityLifecycleCallbacks
{
	private static WeakReference<Activity> resumed = new WeakReference<Activity>(null);

	/**
	 * The activity in front, or null when none is.
	 */
	static Activity getActivity()
	{
		return resumed.get();
	}

	@Override
	public final void onActivityResumed(Activity activity)
	{
		resumed = new WeakReference<Activity>(activity);
	}

	@Override
	public final void onActivityPaused(Activity activity)
	{
		if (resumed.get() == activity)
		{
			resumed = new WeakReference<Activity>(null);
		}
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
	}

	@Override
	public final void onActivityStarted(Activity activity)
	{
	}

	@Override
	public final void onActivityStopped(Activity activity)
	{
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}

	@Override
	public final void onActivityDestroyed(Activity activity)
	{
	}
}
