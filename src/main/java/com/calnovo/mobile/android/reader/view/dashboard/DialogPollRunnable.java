package com.calnovo.mobile.android.reader.view.dashboard;

import android.view.View;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * DialogPollRunnable polls completion of issue data request, processes errors
 */
final class DialogPollRunnable implements Runnable {
	final EntitlementsView view;
	private final View anchor;
	private final Entitlement issue;
	private int retryCount;

	public DialogPollRunnable(EntitlementsView view, final View anchor, final Entitlement issue) {
		this.view = view;
		this.retryCount = 0;
		this.anchor = anchor;
		this.issue = issue;
	}

	/**
	 * Each call counts one check and posts this runnable on the anchor's queue 1000 ms later.
	 */
	public final void scheduleCheck() {
		// keep track of retries and schedule another run
		retryCount++;
		anchor.postDelayed(this, 1000);
	}

	@Override
	public final void run() {
		// While the fetch is attached, the check repeats every second. The first run to see
		// retryCount 11 is the eleventh, about 11 s in. It then swaps wait dialog 0 for the info
		// dialog.
		if (issue.isAttached()) {
			// fetch is still in progress, check retry count and reschedule
			if (retryCount > 10) {
				((BaseActivity) anchor.getContext()).removeDialog(0);
				new DialogFactory(anchor.getContext()).buildInfoDialog().show(
						((BaseActivity) view.getContext()));
			} else {
				scheduleCheck();
			}
		} else {
			// fetch no longer in progress, dismiss wait dialog
			((BaseActivity) anchor.getContext()).removeDialog(0);

			// A finished fetch that left the issue not viewable is reported with the info dialog.
			if (!issue.isViewable()) {
				// check errors
				new DialogFactory(anchor.getContext()).buildInfoDialog().show(
						((BaseActivity) view.getContext()));
			}
		}
	}
}
