/*
 * Handles clicks inside an alert view. A click on the storage manager action stores mode 1 in the
 * app's private preferences and then opens the library delete screen. Clicks on any other view id
 * do nothing.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;

final class AlertViewClickListener implements View.OnClickListener {
	final AlertView alertView;

	AlertViewClickListener(AlertView view) {
		alertView = view;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.storage_manager_action:
			SharedPreferences.Editor editor = alertView.getContext().getSharedPreferences("com.calnovo.prefs", Context.MODE_PRIVATE).edit();
			editor.putInt("mode", 1);
			// commit writes synchronously, so the mode is already saved when the activity is
			// launched on the next line.
			editor.commit();
			alertView.getContext().startActivity(ActivityIntents.libraryDeleteIntent);
			break;
		default:
			break;
		}
	}
}
