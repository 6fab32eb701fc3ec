/*
 * Pager adapter for the single-issue explore screen. Each page inflates a flip layout for one
 * entry of the given list, wires its share, read and buy buttons to the activity's shared
 * listeners, fills texts and starts loading the background and flip images. Pages are their own
 * keys. A destroyed page is removed, its views are passed to BitmapLoader, and a collection is
 * requested.
 */
package com.calnovo.mobile.android.reader.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoader;
import com.calnovo.mobile.android.reader.modules.imageloader.ImageManager;

import java.util.ArrayList;

/**
 * Adapter for the flips displayed in the Explore Single Issue activity
 */
final class ExploreCategoryPagerAdapter extends PagerAdapter {
	final ExploreCategoryActivity activity;
	/**
	 * Raw list of IssueEntry objects; each element is cast on use, so any other type fails when
	 * its page is built.
	 */
	ArrayList items;
	ImageManager imageLoader = ImageManager.getInstance();

	/** Constructor */
	public ExploreCategoryPagerAdapter(ExploreCategoryActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final int getCount() {
		// The count follows the list, so the list must not change without notifying the adapter.
		return items.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int p) {
		// Inflated with a null parent; the page is attached to the pager by addView at the end.
		View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.explore_single_issue_flip, null);
		
		final IssueEntry entry = (IssueEntry) items.get(p);
		final ImageView mPrimIssueIV = (ImageView) v.findViewById(R.id.explore_single_prim_iv);
		final ImageView mSecIssueIV = (ImageView) v.findViewById(R.id.explore_single_sec_iv);
		final ImageView mBackgroundIV = (ImageView) v.findViewById(R.id.explore_single_bg_iv);
		final TextView mTitleTV = (TextView) v.findViewById(R.id.explore_single_header_title_tv);
		final TextView mDescTV = (TextView) v.findViewById(R.id.explore_single_desc_tv);
		final TextView mTypeTV = (TextView) v.findViewById(R.id.explore_single_type_tv);
		
		final View shareButton = v.findViewById(R.id.explore_share_btn);
		// Listeners are shared by all pages; the share and excerpt listeners read the activity's
		// current entry, so they act on the selected page rather than on the view clicked.
		shareButton.setOnClickListener(activity.shareClickListener);
		final View excerptButton = v.findViewById(R.id.explore_read_btn);
		excerptButton.setOnClickListener(activity.excerptClickListener);
		final View mBuyIssueBtn = v.findViewById(R.id.explore_buy_btn);
		mBuyIssueBtn.setOnClickListener(activity.downloadClickListener);
		

		String imageUrl = ((IssueEntry)items.get(p)).getPublisher().getDetails().getOwner().getImage().getDay();
		imageLoader.loadImageWithFlag(imageUrl, mBackgroundIV, false);
		mTitleTV.setText(((IssueEntry)items.get(p)).getPublisher().getDetails().getMediaType());
		
		/// The description view is missing in some layouts
		if (mDescTV != null) {
			// Scrolling movement lets a long description scroll inside its text view.
			mDescTV.setText(((IssueEntry)items.get(p)).getPublisher().getDescription());
			mDescTV.setMovementMethod(new ScrollingMovementMethod());
		}
		
		mTypeTV.setText(((IssueEntry)items.get(p)).getPublisher().getSubtitle());
		
        /// Get primary flip image: the left large page image, whose href is the link's day slot
        final String flipImage = ((IssueEntry)items.get(p)).getEdition().getPdf().getDay();
        /// Get secondary flip image: the right large page image
        final String flipImageSec = ((IssueEntry)items.get(p)).getEdition().getExtraOne().getDay();
        
		// A missing progress view is passed as null, which CategoryCoverImageLoadHandler
		// tolerates.
		final View mProgressFull = v.findViewById(R.id.explore_full_progress);
		// Each image view gets its own handler with its own URL, so each hides only its own
		// progress view.
		imageLoader.loadImageSafely(flipImage, mPrimIssueIV, new CategoryCoverImageLoadHandler(activity, mPrimIssueIV, flipImage, mProgressFull), false); 
        
        /// The secondary image view is missing in some layouts
        if (mSecIssueIV != null) {
        	final View mProgressMobile = v.findViewById(R.id.explore_mobile_progress);
        	imageLoader.loadImageSafely(flipImageSec, mSecIssueIV, new CategoryCoverImageLoadHandler(activity, mSecIssueIV, flipImageSec, mProgressMobile), false);
        }

        ((ViewPager) container).addView(v);
        // Returning the view itself makes it the page key that isViewFromObject compares by
        // identity.
        return v;
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int p, Object object) {
		((ViewPager) container).removeView((View) object);
		// The removed page is handed to BitmapLoader and a garbage collection is requested;
		// System.gc is only a hint to the runtime.
		BitmapLoader.recycleViews((View)object);
		System.gc();
	}
	
	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
	}
}
