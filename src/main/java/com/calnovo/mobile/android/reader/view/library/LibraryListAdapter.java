package com.calnovo.mobile.android.reader.view.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.CoverResourceId;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.util.NetworkUtil;
import com.calnovo.mobile.android.reader.view.LibraryActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.TooltipPrefs;
import com.calnovo.mobile.android.reader.view.dialogs.TooltipType;

import java.util.List;

/**
 * LibraryListAdapter manages the issues display within the rows on the library
 * screen.
 */
public final class LibraryListAdapter extends ArrayAdapter {

	/**
	 * Set to null by dispose, so code that posts to it after disposal must check for null first.
	 */
	protected Handler handler = null;
	LibraryActivity activity;
	private LayoutInflater inflater;
	private LibraryItemClickListener rowClickListener;
	private DownloadClickListener downloadClickListener;

	/**
	 * context must be a LibraryActivity, otherwise the cast throws. The click listeners are
	 * created once here and shared by every row.
	 */
	public LibraryListAdapter(Context context, int resourceId, List objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		handler = new LibraryMessageHandler(this);
		activity = (LibraryActivity) context;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowClickListener = new LibraryItemClickListener(this);
		downloadClickListener = new DownloadClickListener(this);
	}

	/**
	 * Updates the interface row based on its current state.
	 * 
	 * @param row
	 */
	public final void updateRowState(final View row) {
		// Rows without an ItemViewHolder tag are left untouched. The holder's issue must be
		// non-null.
		ItemViewHolder holder = (ItemViewHolder) row.getTag();

		if (holder != null) {

			final Entitlement issue = holder.getItem();

			// The queued background applies only when the issue is queued and the app is not in
			// offline mode.
			if (LibraryManager.getInstance().isQueued(issue.getPubId(),
					issue.getIssueId(), issue.getIssueLabel()) && !App.isOfflineEnabled()) {
				// queued issue
				final Drawable d = activity.getResources().getDrawable(
						R.drawable.library_issue_selector_queued);
				holder.getActionButton().setBackgroundDrawable(d);

			} else {
				// default vision of progress bar
				final Drawable d = activity.getResources().getDrawable(
						R.drawable.library_issue_selector);
				holder.getActionButton().setBackgroundDrawable(d);
			}

			long totalBytes = issue.getTotalBytes();
			long downloadedBytes = issue.getDownloadedBytes();

			String status;
			int secondaryButtonVisibility = View.VISIBLE;
			int progressVisibility;
			int statusVisibility;
			int actionButtonVisibility = View.VISIBLE;

			holder.getBadgeView().setVisibility(View.GONE);

			// A negative byte count marks an error. The status text is shown, the progress bar and
			// action button are hidden, and a negative downloaded count also resets the download.
			if (totalBytes < 0 || downloadedBytes < 0) { // an error has occurred
				status = activity.getString(R.string.status_download_error);
				statusVisibility = View.VISIBLE;
				progressVisibility = View.GONE;
				if (downloadedBytes < 0) {
					issue.reset();
					actionButtonVisibility = View.INVISIBLE;
					secondaryButtonVisibility = View.VISIBLE;
				} else {
					actionButtonVisibility = View.INVISIBLE;
					secondaryButtonVisibility = View.VISIBLE;
				}
			} else if (totalBytes == 0 || !issue.hasDownloadedBytes()) {

				// Nothing downloaded yet, or total size 0. Both buttons and the status are shown,
				// and free issues also get the free badge.
				if (issue.isFree()) {

					holder.getBadgeView().setVisibility(View.VISIBLE);
					status = activity.getString(R.string.status_free);
					statusVisibility = View.VISIBLE;
					secondaryButtonVisibility = View.VISIBLE;
					actionButtonVisibility = View.VISIBLE;
					progressVisibility = View.GONE;

				} else {
					status = activity.getString(R.string.status_not_downloaded);
					statusVisibility = View.VISIBLE;
					secondaryButtonVisibility = View.VISIBLE;
					actionButtonVisibility = View.VISIBLE;
					progressVisibility = View.GONE;
				}
			} else { // partial download
				// totalBytes is positive in this branch, so the divisions below cannot divide by
				// zero. A completed download hides both buttons.
				if (issue.isDownloaded()) {
					secondaryButtonVisibility = View.INVISIBLE;
					actionButtonVisibility = View.INVISIBLE;
				}

				// Below 1% with no free space shows the not-started status. For example, 5 of 1000
				// bytes gives 5 * 100 / 1000 = 0.
				if (!FileStorage.hasFreeSpace()
						&& ((downloadedBytes * 100) / totalBytes) == 0) {

					status = activity.getString(R.string.status_not_downloaded);
					statusVisibility = View.VISIBLE;
					progressVisibility = View.GONE;
				} else {
					String template = activity.getString(R.string.status_download_progress);
					// Integer division truncates, so 999 of 1000 bytes reads 99.
					final long percentage = (downloadedBytes * 100) / totalBytes;
					if (percentage == 0) {
						status = activity.getString(R.string.status_not_downloaded);
						statusVisibility = View.VISIBLE;
						progressVisibility = View.GONE;
					} else {

						// getProgress is scaled by 100, so 0.5 becomes 50. The bar uses this
						// value, while the text uses the byte percentage.
						int progressSetting = (int) (issue.getProgress() * 100.0);
						String progressText = String.format(template,
								percentage);
						holder.getCountView().setText(progressText);
						holder.getProgressBar().setProgress(progressSetting);

						// Below 100 and not downloaded shows only the progress bar. Otherwise the
						// status, both buttons and the progress bar are all hidden.
						if (progressSetting < 100 && !issue.isDownloaded()) {

							statusVisibility = View.GONE;
							progressVisibility = View.VISIBLE;
							status = "";

						} else {
							statusVisibility = View.GONE;
							secondaryButtonVisibility = View.GONE;
							actionButtonVisibility = View.GONE;
							progressVisibility = View.GONE;
							status = "";
						}

					}

				}

			}

			holder.getSecondaryProgressBar().setVisibility(secondaryButtonVisibility);
			holder.getFooterLayout().setVisibility(progressVisibility);

			// If attached to the device, it is the button's turn to disappear
			holder.getActionButton().setVisibility(
					issue.isAttached() ? View.INVISIBLE : actionButtonVisibility);

			TextView statusTextView = holder.getStatusView();
			statusTextView.setVisibility(statusVisibility);
			// Setting the text only when it differs avoids a relayout on every refresh.
			if (!status.equals(statusTextView.getText())) {
				statusTextView.setText(status);
			}

			// Mirrors the action button, which is hidden whenever the indicator is visible.
			holder.getOverlayLayout().setVisibility(
					issue.isAttached() ? View.VISIBLE : View.INVISIBLE);

		}

	}

	/**
	 * Marks the issue attached or not, which swaps its row's action button for the attached
	 * indicator, and redraws the rows.
	 */
	public final void updateRowState(final Entitlement issue, final boolean attached) {
		issue.setActive(attached);
		notifyDataSetChanged();
	}

	// =========================================================================
	// DataAdapter methods
	// =========================================================================

	/**
	 * The Array adapter provides a view for each element (item) in the
	 * data-base. A view represents a row in our case. It turns a specific issue
	 * into a specific Android view by getting the interface elements from the
	 * various layout elements, assigning issue information values to the
	 * interface and returning the view.
	 * 
	 * The View may be from the convertView or newly instantiated with the row
	 * layout inflater. Convert view is recycled by Android
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// getItem must return an Entitlement.
		final Entitlement issue = (Entitlement) this.getItem(position);

		ItemViewHolder holder;
		final Entitlement oldIssue;
		// A new row stores its holder as the tag of both the row and the action button. oldIssue
		// is then whatever the new holder starts with.
		if (row == null) {
			row = inflater.inflate(R.layout.library_list_item, null);
			holder = new ItemViewHolder(this, row);
			row.setTag(holder);

			oldIssue = holder.getItem();

			holder.setItem(issue);
			holder.getActionButton().setTag(holder);
		} else {
			holder = (ItemViewHolder) row.getTag();

			oldIssue = holder.getItem();
			holder.setItem(issue);
		}

		// The shared listeners are reassigned on every bind, so recycled rows always carry them.
		row.setOnClickListener(rowClickListener);
		holder.getActionButton().setOnClickListener(downloadClickListener);

		// The text is set only when it changed. A null title or product id leaves the recycled
		// row's previous text in place.
		if (issue.getTitle() != null) {
			if (!issue.getTitle().equals(holder.getTitleView().getText())) {
				holder.getTitleView().setText(issue.getTitle());
			}
		}
		if (issue.getProductId() != null) {
			if (!issue.getProductId().equals(holder.getSubtitleView().getText())) {
				holder.getSubtitleView().setText(issue.getProductId());
			}
		}
		// hackFlag is true when the cover has no drawable or its intrinsic width is 0 or less.
		boolean hackFlag = false;
		
		if (holder.getThumbnailView().getDrawable() == null) {
			hackFlag = true;
		} else {
			if (holder.getThumbnailView().getDrawable().getIntrinsicWidth() <= 0) {
				hackFlag = true;
			}
		}

		if (holder.getThumbnailView().getDrawable() != null) {
			String temp = "width: " + holder.getThumbnailView().getDrawable().getIntrinsicWidth();
		}
		
		
		// The cover is reloaded when there is no usable cover, the holder is new, or the row now
		// shows a different issue. On a cache miss, the cover is queued for download and
		// the view is cleared to null in the meantime.
		if (hackFlag || oldIssue == null || !issue.equals(oldIssue)) {
			Bitmap resourceBitmap = ResourceBitmapLoader.loadCachedBitmap(issue);
			if (resourceBitmap == null) {
				LibraryManager.getInstance().queueResource(issue, CoverResourceId.getInstance());
			} 			
			holder.getThumbnailView().setImageBitmap(resourceBitmap);
		}
		
		// Runs on every bind, even when the cover is reused.
		updateRowState(row);

		return row;
	}

	// =========================================================================
	// Row Interaction
	// =========================================================================

	/**
	 * Opens the issue, queueing its download first; shows the issue again
	 * when it is neither downloaded nor ready.
	 * 
	 * @param issue
	 */
	final synchronized void openIssue(Entitlement issue) {
		// checkIssueReady runs only for issues that are not downloaded, and on low storage it
		// posts the low-storage dialog. Otherwise the download is queued before opening, and only
		// while the activity is not paused.
		if (!issue.isDownloaded() && !checkIssueReady(issue)) {
			activity.refreshIssueItem(issue);
		} else {
			if(activity.isPaused() == false){
				final LibraryManager downloadManager = LibraryManager.getInstance();
				downloadManager.downloadIssue(issue);
				activity.openIssue(issue);
			}
		}
	}

	private boolean checkIssueReady(Entitlement issue) {
		boolean result = false;
		// A negative value means a shortfall. It sends the low-storage message with its magnitude,
		// so -2048 sends 2048, and the method returns false.
		long freeSpace = issue.getRemainingTime();
		if (freeSpace < 0) {
			handler.sendMessage(handler.obtainMessage(
					LibraryMessageHandler.NOTIFY_LOW_STORAGE_ERROR, new Long(
							-freeSpace)));
		} else {
			result = true;
		}
		return result;
	}

	public final void onIssueClicked(final Entitlement issue,
			boolean shouldOpenInOffline) {
		// In offline mode the issue is opened after the dialog, and the connectivity checks below
		// are skipped.
		if (App.isOfflineEnabled()) {

			final DialogFactory dialogFactory = new DialogFactory(activity);
			dialogFactory.buildUnknownErrorDialog().buildProgressDialog(activity);
			activity.openIssue(issue);
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Continues only with a connected network or when shouldOpenInOffline is set. Otherwise
		// the no-connection dialog is shown.
		if ((activeNetwork != null && activeNetwork.isConnected()) || shouldOpenInOffline) {
			// On a mobile network and incomplete: the dialog offers to stop when bytes already
			// exist, and to retry otherwise.
			if (NetworkUtil.isMobileNetwork() && (!issue.isDownloaded() || !issue.checkPageCount())) {
				final DialogFactory factory = new DialogFactory(activity);
				if(issue.hasDownloadedBytes()){
					factory.buildResourceListenerDialog(R.string.title_error,
							R.string.msg_download_in_progress,
							new StopDownloadListener(this, issue)).buildProgressDialog(activity);
				}else{
					factory.buildResourceListenerDialog(R.string.title_error,
							R.string.warn_mobile_network,
							new RetryDownloadListener(this, issue)).buildProgressDialog(activity);
				}
			} else if (NetworkUtil.isMobileNetwork()) {
				// A viewable issue with downloaded bytes is opened and the library activity is
				// finished. Otherwise storage is checked before prompting.
				if (issue.hasDownloadedBytes() && issue.isViewable()) {
					activity.openIssue(issue);
					activity.finish();
				} else if (checkIssueReady(issue)) {
					startDownloadWithPrompt(issue);
				}
			} else {

				// A non-viewable issue has its attached flag cleared before the download prompt. A
				// viewable but unfinished issue needs storage first, and a downloaded one opens
				// directly.
				if (!issue.isViewable()) {
					if(issue.isAttached()) {
						issue.setActive(false);
					}
					startDownloadWithPrompt(issue);
				} else {
					if(!issue.isDownloaded()) {
						if (checkIssueReady(issue)) {
							startDownloadWithPrompt(issue);
						}
					} else {
						activity.openIssue(issue);
					}
				}
			}
		} else {
			DialogFactory dialogFactory = new DialogFactory(activity);
			dialogFactory.buildResourceMessageDialog(R.string.error_no_connection).buildProgressDialog(activity);
		}
	}

	/**
	 * On a mobile connection the connection tip is shown once before an issue
	 * that is not downloaded yet is handled; otherwise a not viewable issue
	 * is downloaded and a viewable one is opened.
	 * 
	 * @param issue
	 */
	private void startDownloadWithPrompt(final Entitlement issue) {
		
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		
		boolean connectedMobile = activeNetwork != null
				&& activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
		
		// Clearing isActive before building the dialog means the tip appears at most
		// once until the flag is set again.
		if (connectedMobile
				&& !issue.isDownloaded()
				&& activity.isActive
				&& TooltipPrefs.isTooltipShown(TooltipType.CONNECTION_TIP)) {
			activity.isActive = false;
			final DialogFactory factory = new DialogFactory(activity);
			final String message = activity.getResources().getString(
					R.string.msg_connection_tip);
			final LibraryItemDialogListener itemListener = new LibraryItemDialogListener(
					this, issue);
			final LibraryListWifiSettingsListener settingsListener = new LibraryListWifiSettingsListener(
					this);
			factory.buildLayoutDialog(TooltipType.CONNECTION_TIP,
					R.string.title_connection_tip, message,
					R.string.button_wifi_settings,
					settingsListener, R.string.button_continue,
					itemListener).buildProgressDialog(activity);
		} else {
			if (!issue.isViewable()) {
				downloadIssue(issue);
			} else {
				openIssue(issue);
			}
		}
		// Cleared on both paths, even while the tip dialog is still open.
		issue.setWanted(false);
	}
	
	final void downloadIssue(Entitlement issue){
		// The listener is attached before the thread starts, so a fast completion cannot miss it.
		// The rows are then refreshed at once.
		issue.addListener(new DownloadCompleteListener(this, issue));
		final LibraryManager downloadManager = LibraryManager.getInstance();
		final DownloadThread downloadThread = new DownloadThread(this, downloadManager, issue);
		downloadThread.start();
		
		notifyDataSetChanged();
	}

	/**
	 * Clears the adapter and releases its references when it is no longer
	 * needed.
	 */
	public final void dispose() {
		// Clearing first lets the final notifyDataSetChanged drop every row.
		clear();

		inflater = null;
		
		if(rowClickListener != null) {
			rowClickListener = null;
		}

		if(downloadClickListener != null) {
			downloadClickListener = null;
		}

		handler = null;
		
		notifyDataSetChanged();
		// After this, handler and activity are null, so any callback still holding this adapter
		// must not use them.
		activity = null;
		
		try {
			finalize();
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}

}
