package com.calnovo.mobile.android.reader.view.library;

import android.view.View;

/**
 * Passes the clicked view itself to onItemClick, so a single instance can serve every row.
 */
final class ViewTagListener implements View.OnClickListener {
		
	final LibraryAdapter adapter;

	public ViewTagListener(final LibraryAdapter newAdapter) {
		adapter = newAdapter;
	}

	/**
	 * This is the library listener that calls the onItemClick.
	 */
	@Override
	public final void onClick(View v) {
		adapter.onItemClick(v);
	}
}
