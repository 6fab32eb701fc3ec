/*
 * Turns message codes posted for a LibraryAdapter, such as those from IssueInitThread, into
 * dialogs and row refreshes on the handler's thread. Each error case shows its dialog first and
 * then, only while the LibraryManager singleton is still initializing, stops that initialization
 * and refreshes either the whole list or just the affected issue. Codes without a case are
 * ignored.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ErrorInfoException;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class LibraryAdapterHandler extends Handler {
	
	final LibraryAdapter adapter;

	LibraryAdapterHandler(LibraryAdapter newAdapter) {
		adapter = newAdapter;
	}

	@Override
	public final void handleMessage(Message msg) {
		LibraryManager downloadManager = LibraryManager.getInstance();
		
		switch (msg.what) {
		case 0: // low storage
	    	// The object must be a Long, which is passed as-is to the low-storage dialog; any
	    	// other type throws ClassCastException here.
	    	final Long min = (Long)msg.obj;
	    	final DialogFactory lowStorageDialogError = new DialogFactory(adapter.activity);
	    	lowStorageDialogError.buildLowStorageDialog(min).buildProgressDialog(adapter.activity);
			break;

		case 1: // default error
			new DialogFactory(adapter.activity)
					.buildDefaultErrorDialog()
					.buildProgressDialog(adapter.activity);
			// Code 1 reads no object, matching IssueInitThread's default-error message, so the
			// whole list is redrawn rather than one issue.
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();
				adapter.notifyDataSetChanged();
			}
			break;
			
		case 2: // exception
			// msg.obj must be an ErrorInfoException; its getError() value is passed to the service
			// error dialog.
			final ErrorInfoException errorInfo = (ErrorInfoException) msg.obj;
			new DialogFactory(adapter.activity)
					.buildServiceErrorDialog(errorInfo.getError())
					.buildProgressDialog(adapter.activity);
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();
				adapter.notifyDataSetChanged();
			}
			break;
			
		case 3: // unknown error
			final Entitlement issueUE = (Entitlement) msg.obj;
			new DialogFactory(adapter.activity)
					.buildUnknownErrorDialog()
					.buildProgressDialog(adapter.activity);
			
			// Codes 3, 4, 5, 11 and 12 need an Entitlement in msg.obj, and that issue alone is
			// refreshed after initialization stops.
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();	
				adapter.activity.refreshIssueItem(issueUE);
			}
			break;
			
		case 4: // location error
			new DialogFactory(adapter.activity)
					.buildInfoDialog()
					.buildProgressDialog(adapter.activity);
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();
				adapter.activity.refreshIssueItem((Entitlement) msg.obj);
			}
			break;

		case 5: // tablet family error
			final DialogFactory ddt = new DialogFactory(adapter.activity);
			ddt.buildResourceMessageDialog(R.string.error_tablet_family)
				.buildProgressDialog(adapter.activity);
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();
				adapter.activity.refreshIssueItem((Entitlement) msg.obj);
			}
			break;

		case 6: // open issue
			final Entitlement issueOpen = (Entitlement) msg.obj;
			// Opening goes through adapter.openIssue2 with no pause check here; OpenIssueListener
			// posts this code only when the activity is not paused.
			adapter.openIssue2(issueOpen);
			break;

		case 11:
			final DialogFactory errorFactory = new DialogFactory(adapter.activity);
			errorFactory.buildResourceMessageDialog(R.string.error_service_generic)
						 .buildProgressDialog(adapter.activity);
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();
				adapter.activity.refreshIssueItem((Entitlement) msg.obj);
			}
			break;

		case 12: // user mismatch
			final DialogFactory dialogFactory = new DialogFactory(adapter.activity);
			dialogFactory
					.buildResourceMessageDialog(R.string.error_user_mismatch)
					.buildProgressDialog(adapter.activity);
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();
				adapter.activity.refreshIssueItem((Entitlement) msg.obj);
			}
			break;

		case 20: // just notify data set changed
			LibraryAdapter.log("handleMessage - JUST_NOTIFY_DATA_SET_CHANGED");
			final Entitlement issueNotify = (Entitlement) msg.obj;
			adapter.activity.refreshIssueItem(issueNotify);
			break;
			
		case 21: // notify data set changed when initialized
			// Unlike code 20, this refresh is skipped while the activity is null or paused, which
			// can change between IssueInitThread's own pause check and delivery of the message.
			if(adapter.activity != null && !adapter.activity.isPaused()){
				final Entitlement issueNotifyInit = (Entitlement) msg.obj;
				adapter.activity.refreshIssueItem(issueNotifyInit);
			}
			break;

		default:
			break;
		}
	}
}
