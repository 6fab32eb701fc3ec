package com.calnovo.mobile.android.reader.view;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.widget.InfinitePagerAdapter;

/**
 * Adapter for the horizontal list of entries on the Explore activity
 * 
 */
final class ExploreListAdapter extends InfinitePagerAdapter {
	
	final ExploreActivity activity;
	public ExploreListAdapter(ExploreActivity activity) {
		this.activity = activity;
	}
		
	@Override
	public final int getRealCount() {
		// Zero pages when no issue is selected or it has no entry list, so the pager stays empty
		// instead of failing.
		return (IssueController.getInstance().getSelectedIssue() != null && IssueController.getInstance().getSelectedIssue().getArticles() != null) ? IssueController.getInstance().getSelectedIssue().getArticles().size() : 0;
	}

	
	@Override
	public final View createView(ViewGroup container, int position) {
		// Inflated without a parent, so layout params on the layout's root element are dropped.
		View v = LayoutInflater.from(container.getContext()).inflate(R.layout.explore_click_cover, null);
        TextView artPab = (TextView)v.findViewById(R.id.publisherName);
        TextView artCat = (TextView)v.findViewById(R.id.publicationName);
        ImageView artCoverImg = (ImageView)v.findViewById(R.id.publicationImg);
        
        /// Show progress
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);

        // Reads the selected issue again; position must be below getRealCount().
        final IssueEntry entry = (IssueEntry)IssueController.getInstance().getSelectedIssue().getArticles().get(position);
        
        // The cover follows the orientation at creation time; a view built in portrait keeps the
        // portrait cover. The parser keeps the landscape wallpaper as the media image and the
        // portrait one as the thumbnail; a link's href is its day slot.
        final String COVER = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? entry.getEdition().getImage().getDay() : entry.getEdition().getThumbnail().getDay();
        activity.imageLoader.loadImageAsync(COVER, artCoverImg, new CoverImageLoadHandler(activity, artCoverImg, COVER, progressBar));
        
        // Publication display name, then the issue title.
        artPab.setText(entry.getPublisher().getSubtitle() + " | " + entry.getPublisher().getDetails().getMediaType());
        artCat.setText(entry.getLabel());
        
        v.setOnClickListener(activity.categoryClickListener);
        // Every cover shares one click listener, so the entry travels in the view's tag.
        v.setTag(entry);
		return v;
	}	
}
