package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ignition.support.b.a.a_2;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.ExcerptResponse;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;

/**
 * Loads Excerpt from webservice and display it on screen
 */
final class ExploreExcerptLoadTask extends AsyncTask<Object, Void, Object> 
{
	//----------------------
	// PRIVATE VARIABLES
	//----------------------

	private Activity activity;
	private final String excerptId;
	private IssueEntry e;
	private boolean loaded;

	//----------------------
	// CONSTRUCTORS
	//----------------------
	
	public ExploreExcerptLoadTask(Activity activity, String excerpt) {
		this.activity = activity;
		this.excerptId = excerpt;
	}
	
	//----------------------
	// PUBLIC METHODS
	//----------------------
	
	public final void setActivity(Activity activity) {
		// Lets a new activity instance take over a running task; a result that arrived while no
		// activity was attached is shown by the new instance (isLoaded).
		this.activity = activity;
	}
	
	public final void clearActivity() {
		activity = null;
	}
	
	public final IssueEntry getExcerpt() {
		// Null until a non-null response has been handled.
		return e;
	}
	
	/**
	 * Show the excerpt on the screen
	 */
	public final void showExcerpt() {
		a_2 imageLoader = new a_2(activity);
		
		// Title and type views must exist; the secondary image and description views are optional
		// per layout.
		ImageView primImageView = (ImageView)activity.findViewById(R.id.explore_single_prim_iv);
		ImageView secImageView = (ImageView)activity.findViewById(R.id.explore_single_sec_iv);
		ImageView bgImageView = (ImageView)activity.findViewById(R.id.explore_single_bg_iv);
		TextView titleTV = (TextView)activity.findViewById(R.id.explore_single_header_title_tv);
		TextView typeTV = (TextView)activity.findViewById(R.id.explore_single_type_tv);
		TextView descTV = (TextView)activity.findViewById(R.id.explore_single_desc_tv);

		/// Get images
		imageLoader.a(e.getEdition().getPdf().getDay(), primImageView);
		/// Get bg image
		imageLoader.a(e.getPublisher().getDetails().getOwner().getCover().getDay(), bgImageView);	
		/// Check if we have secondary view
		if (secImageView != null) {
			imageLoader.a(e.getEdition().getExtraOne().getDay(), secImageView);
		}

		titleTV.setText(e.getPublisher().getDetails().getMediaType());
		typeTV.setText(e.getLabel());
		if (descTV != null) {
			descTV.setText(e.getPublisher().getDescription());
		}
	}
	
	public final boolean isLoaded() {
		// True once the excerpt was cached (and shown, if an activity was attached); stays false
		// when the response was null.
		return loaded;
	}

	//----------------------
	// PROTECTED METHODS
	//----------------------

	@Override
	protected final Object doInBackground(Object... params) {
		try {
			return ApiClient.getExcerpt(excerptId);
		} catch (ApiErrorException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Object obj) {
		final ExcerptResponse returnObj = (ExcerptResponse) obj;
		// A null response leaves e null and loaded false; nothing is retried.
		if (returnObj != null) {
			e = returnObj.getEntry();
			String msg = "pub name: " + e.getPublisher().getSubtitle();
			// Cache entry
			IssueController.getInstance().setLastEntry(e);
			// e is assigned before showExcerpt reads it; with no activity attached (a configuration
			// change) the next activity shows it.
			if (activity != null) showExcerpt();
			loaded = true;
		}
	}
}
