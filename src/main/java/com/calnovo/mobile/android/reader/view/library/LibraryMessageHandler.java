/*
 * Built by LibraryListAdapter's constructor and kept in its handler field;
 * LibraryListAdapter.checkIssueReady posts the low-storage code. The numbering matches
 * LibraryAdapterHandler's, though here code 3 reads no issue and each error case redraws the list
 * instead of a single row.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ErrorInfoException;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Reacts to the same codes for LibraryListAdapter. Each error case shows a dialog, then stops a
 * running initialization and refreshes the whole list. Only codes 0 and 2 read msg.obj.
 */
final class LibraryMessageHandler extends Handler {
	
	/**
	 * Messages must be handled before LibraryListAdapter.dispose sets this adapter's activity to
	 * null, since every case builds a DialogFactory from it.
	 */
	final LibraryListAdapter adapter;
	

	LibraryMessageHandler(LibraryListAdapter newAdapter) {
		adapter = newAdapter;
	}

	// Message types:
	public static final int NOTIFY_LOW_STORAGE_ERROR = 0;
	public static final int NOTIFY_DEFAULT_ERROR = 1;
	public static final int NOTIFY_EXCEPTION = 2;
	public static final int TOAST_UNKNOWN_ERROR = 3;
	public static final int NOTIFY_LOCATION_ERROR = 4;
	/**
	 * Code 5 shows the generic service error text here, whereas LibraryAdapterHandler shows the
	 * tablet family text for code 5.
	 */
	public static final int NOTIFY_RESOURCE_ERROR = 5;
	/**
	 * The value 12 is shared with LibraryAdapterHandler's user-mismatch case, which shows the same
	 * message.
	 */
	public static final int TOAST_RESOURCE_MESSAGE = 12;
	


	@Override
	public final void handleMessage(Message msg) {
		LibraryManager downloadManager = LibraryManager.getInstance();
		
		switch (msg.what) {
		
		case NOTIFY_LOW_STORAGE_ERROR:
	    	// Example: checkIssueReady with getRemainingTime() of -2048 posts Long 2048, which the
	    	// low-storage dialog receives.
	    	final Long min = (Long)msg.obj;
	    	final DialogFactory lowStorageDialogError = new DialogFactory(adapter.activity);
	    	lowStorageDialogError.buildLowStorageDialog(min).buildProgressDialog(adapter.activity);
			break;
		case NOTIFY_DEFAULT_ERROR:
			final DialogFactory dialogErrorInitProcess = new DialogFactory(adapter.activity);
			dialogErrorInitProcess
					.buildDefaultErrorDialog()
					.buildProgressDialog(adapter.activity);
			// The dialog is shown even when no initialization is running; only the stop and the
			// redraw depend on it.
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();	
				adapter.notifyDataSetChanged();
			}
			break;
		case NOTIFY_EXCEPTION:
			// msg.obj must be an ErrorInfoException, or the cast throws ClassCastException.
			final ErrorInfoException ei = (ErrorInfoException) msg.obj; 
			final DialogFactory errorDialog = new DialogFactory(adapter.activity);
			errorDialog
					.buildServiceErrorDialog(ei.getError())
					.buildProgressDialog(adapter.activity);
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();
				adapter.notifyDataSetChanged();
			}
			break;
		case TOAST_UNKNOWN_ERROR:
			final DialogFactory unknownErrorDialog = new DialogFactory(adapter.activity);
			unknownErrorDialog
					.buildUnknownErrorDialog()
					.buildProgressDialog(adapter.activity);
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();
				adapter.notifyDataSetChanged();
			}
			break;
		case NOTIFY_LOCATION_ERROR:
			final DialogFactory dialogInfoForLocation = new DialogFactory(adapter.activity);
			dialogInfoForLocation.buildInfoDialog()
					.buildProgressDialog(adapter.activity);
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();
				adapter.notifyDataSetChanged();
			}
			break;
		case NOTIFY_RESOURCE_ERROR:
			final DialogFactory resourceErrorDialog = new DialogFactory(adapter.activity);
			resourceErrorDialog
					.buildResourceMessageDialog(R.string.error_service_generic)
					.buildProgressDialog(adapter.activity);
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();
				adapter.notifyDataSetChanged();
			}
			break;
		case TOAST_RESOURCE_MESSAGE:
			
			final DialogFactory dialogFactory = new DialogFactory(adapter.activity);
			dialogFactory
					.buildResourceMessageDialog(R.string.error_user_mismatch)
					.buildProgressDialog(adapter.activity);
			if (downloadManager.isInitializing()) {
				downloadManager.stopInitialization();
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
