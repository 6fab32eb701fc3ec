/*
 * Load-result listener for the excerpt screen: on any result, success or not, it removes the
 * activity's stored callback from IssueController and opens the excerpt held by the activity's
 * load task.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.ResultListener;
import com.calnovo.mobile.android.reader.navigation.Navigator;

final class ExcerptLoadCallback implements ResultListener {
	//----------------------
	// CONSTRUCTORS
	//----------------------

	public ExcerptLoadCallback(ExploreExcerptActivity activity) {
		this.activity = activity;
	}
	
	//----------------------
	// PUBLIC METHODS
	//----------------------

	@Override 
	public final void onResult(boolean success, String message) {
		IssueController.getInstance().removeListener(activity.excerptCallback);
		Navigator.openContent(activity, activity.excerptTask.getExcerpt());
	}

	final ExploreExcerptActivity activity;
}
