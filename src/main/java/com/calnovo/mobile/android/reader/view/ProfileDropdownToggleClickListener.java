/*
 * Click handler that toggles the profile dropdown of the explore category activity it holds.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class ProfileDropdownToggleClickListener implements View.OnClickListener {
	ProfileDropdownToggleClickListener(ExploreCategoryActivity activity) {
		this.activity = activity;
	}
	
	final ExploreCategoryActivity activity;
	
	@Override
	public final void onClick(View v) {
		// The dropdown field is read at click time, so it must be set before the first click.
		activity.profileDropdown.toggle();
	}
}
