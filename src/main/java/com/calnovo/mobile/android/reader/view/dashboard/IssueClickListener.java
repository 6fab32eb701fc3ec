package com.calnovo.mobile.android.reader.view.dashboard;

import android.view.View;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.view.BaseActivity;

/**
 * IssueClickListener is a click handler used for entitlements in the EntitlementsView
 */
final class IssueClickListener implements View.OnClickListener {
	final EntitlementsView view;

	IssueClickListener(EntitlementsView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The tag holds the entitlement bound to this item; views without a tag ignore the click.
		final Entitlement entitlement = (Entitlement) v.getTag();

		if (entitlement != null) {
			((BaseActivity) view.getContext()).showDialog(0);
			// the view opens the reader when the issue renders (EntitlementsView.onRendered)
			entitlement.addListener(view);

			// background fetch
			Thread fetchThread = new IssueFetchThread(this, entitlement);
			// The fetch runs off the UI thread at the lowest priority. Dialog 0 stays up until
			// DialogPollRunnable removes it.
			fetchThread.setPriority(Thread.MIN_PRIORITY);
			fetchThread.start();

			// start dialog wait loop
			new DialogPollRunnable(view, v, entitlement).scheduleCheck();
		}
	}
}
