/*
 * Sends the issue held by a row's IssueViewHolder to LibraryAdapter.forwardOpen, reading it at
 * click time so a recycled row opens the issue it shows now.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.view.View;

final class IssueButtonListener implements View.OnClickListener {
	
	final LibraryAdapter adapter;
	final IssueViewHolder holder;

	IssueButtonListener(LibraryAdapter newAdapter, IssueViewHolder newHolder) {
		adapter = newAdapter;
		holder = newHolder;
	}

	@Override
	public final void onClick(View view) {
		adapter.forwardOpen(holder.getIssue());
	};
}
