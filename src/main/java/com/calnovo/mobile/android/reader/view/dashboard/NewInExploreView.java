/*
 * Dashboard tile that shows one issue entry: its cover image, a "journal | country" title, the
 * issue label and a click listener. bindList picks an entry by index from an IssueDetails article
 * list and fills the tile in place, using the edition's image in landscape and its thumbnail
 * otherwise. bindItem instead starts a fade-out on the image and hands the title views, the entry,
 * the url and a fade-in animation to ExploreAnimationListener. Both methods store the entry as the
 * view's tag and in a static field that all instances share.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ignition.support.b.a.a_2;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.loader.IssueDetails;
import com.calnovo.mobile.android.reader.loader.IssueEntry;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class NewInExploreView extends FrameLayout {
	static final String TAG = NewInExploreView.class.getSimpleName();
	
	/**
	 * Static, so it holds the entry most recently bound by any instance, not necessarily by this
	 * one.
	 */
	private static IssueEntry currentItem;
	static int instanceCount = 0;

	final a_2 imageLoader;

	
	public NewInExploreView(Context context, AttributeSet attrs) {
		super(context, attrs);

		imageLoader = new a_2(context);
		// Inflates the item layout through the application context and attaches it as this frame's
		// child.
		LayoutInflater inflater = LayoutInflater.from(App.getContext());
		inflater.inflate(R.layout.dashboard_layout_newinexplore_item, this, true);
	}

	public final void bindList(IssueDetails details, int index) {
		if (details == null) {
			return;
		}
		ArrayList<IssueEntry> items = details.getArticles();
		
		if (items == null || items.size() == 0) {
			return;
		}
		
		// index is not range-checked and must be below items.size().
		final IssueEntry info = items.get(index);
		currentItem = info;

		View progress = findViewById(R.id.dashboard_explore_loading);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		getContext();

		// Keeping the entry as the view's tag lets code that holds only the view reach it.
		setTag(info);
		ImageView imageView = (ImageView) findViewById(R.id.dashboard_explore_item_image);

		if (imageView != null) {
			imageView.setDrawingCacheEnabled(false);
			// Filling the parent and cropping to centre makes an image of any aspect ratio cover
			// the tile without distortion.
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			String url;
			if (Navigator.isLandscape()) {
				url = info.getEdition().getImage().getDay();
			} else {
				url = info.getEdition().getThumbnail().getDay();
			}
			
			// A RejectedExecutionException from the loader is swallowed, so the image stays unset
			// while the titles below are still filled.
			try {
				imageLoader.a(url, imageView);
			}
			catch(RejectedExecutionException e) {
				
			}

			String journalTitle = info.getPublisher().getTitle();
			String countryName  = info.getPublisher().getCountry().getName();
			TextView title = (TextView) findViewById(R.id.dashboard_explore_item_title);
			// A publisher title "Daily" with country "France" gives "Daily | France".
			title.setText(journalTitle + " | " + countryName);
			
			TextView issueTitle = (TextView) findViewById(R.id.dashboard_explore_item_subtitle);
			issueTitle.setText(info.getLabel());			

			
			// Each bind attaches a new listener, which replaces the previous one.
			setOnClickListener(new ExploreClickListener(this));
		}
	}

	/**
	 * Returns previousItem unchanged once the animation has started, or 0 when the image view is
	 * missing or the entry has no image url. index is not used.
	 */
	public final int bindItem(IssueEntry issueEntry, int previousItem, int index) {
		currentItem = issueEntry;

		View loading = findViewById(R.id.dashboard_explore_loading);
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		getContext();

		setTag(issueEntry);
		ImageView imageView = (ImageView) findViewById(R.id.dashboard_explore_item_image);

		if (imageView == null)
			return 0;

		imageView.setDrawingCacheEnabled(false);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		String url;
		
		// A null edition or image makes this chain throw. The catch returns 0, leaving the titles
		// and the click listener as they were.
		try {
			url = issueEntry.getEdition().getImage().getDay();
		}
		catch (NullPointerException e) {
			// the entry has no image url
			return 0;
		}
		
		// Both fades last 3000 ms. Only fadeOut is started here, and fadeIn is passed to its
		// listener.
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		
		fadeIn.setDuration(3000);
		fadeOut.setDuration(3000);
		
		TextView title = (TextView) findViewById(R.id.dashboard_explore_item_title);
		TextView issueTitle = (TextView) findViewById(R.id.dashboard_explore_item_subtitle);		
		
		fadeOut.setAnimationListener(new ExploreAnimationListener(this, title, issueEntry, issueTitle, url, imageView, fadeIn));
		imageView.startAnimation(fadeOut);
		
		// Unlike bindList, this attaches an ExploreAddListener.
		setOnClickListener(new ExploreAddListener(this));
		
		return previousItem;
	}

}
