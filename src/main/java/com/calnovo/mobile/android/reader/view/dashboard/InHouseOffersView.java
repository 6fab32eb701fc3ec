/*
 * Dashboard panel that shows in-house shop offers in a carousel with a page indicator. setOffers
 * either shows the empty-state text or stores the list and posts an OffersRefreshRunnable.
 * populate passes each offer's image url to the carousel, sizes the indicator and selects page 0.
 * Each page selection moves the indicator and dispatches a banner impression event for that offer.
 * release detaches this view from the carousel and drops it, after which populate does nothing.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.shop.cart.ShopDetails;
import com.calnovo.mobile.android.reader.analytics.EventAction;
import com.calnovo.mobile.android.reader.analytics.Section;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;
import com.calnovo.mobile.android.reader.view.PageIndicator;

import java.util.ArrayList;

public class InHouseOffersView extends LinearLayout implements OnPageSelectedListener {
	static int autoScrollDelay = 7 * 100;

	/* package */CarouselView carousel;
	/* package */PageIndicator indicator;
	private View.OnClickListener itemClickListener;

	private boolean loading = false;
	/* package */ArrayList offers;

	public InHouseOffersView(Context context) {
		super(context);
	}

	public InHouseOffersView(Context context, AttributeSet ai) {
		super(context, ai);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		carousel = (CarouselView) findViewById(R.id.dashboard_inhouse_carousel);
		// Built here because the child views only exist once inflation has finished.
		indicator = new PageIndicator((LinearLayout) findViewById(R.id.dashboard_inhouse_indicator), getContext());
	}

	/**
	 * Synchronized on this, like populate, so the carousel cannot be cleared and nulled while
	 * populate is using it.
	 */
	public synchronized final void release() {
		if (carousel != null) {
			this.carousel.removeListener(this);
			carousel.clear();
			carousel = null;
		}
		loading = false;
	}

	public synchronized final void populate() {
		if (carousel != null) {
			View progress = findViewById(R.id.dashboard_inhouse_progress);
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
			// Precondition: offers must already hold a list, normally stored by setOffers, before
			// this runs.
			String[] images = new String[offers.size()];
			for (int i = 0; i < offers.size(); i++) {
				images[i] = ((ShopDetails) offers.get(i)).getImageUrl();
			}
			carousel.setImages(images, itemClickListener);
			indicator.setPageCount(images.length);
			// Selecting page 0 at once makes the indicator and the impression event match the
			// first offer.
			onPageSelected(0);
			TextView emptyTextView = (TextView) findViewById(R.id.dashboard_inhouse_empty);
			if (emptyTextView != null) {
				emptyTextView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onPageSelected(int page) {
		indicator.setSelectedPage(page);
		// page indexes offers directly, so it must lie in 0..offers.size()-1. A banner id of 42,
		// for example, gives the path /banner/42/impression/.
		String bannerId = ((ShopDetails) offers.get(page)).getId();
		TrackingEvent savedState = new TrackingEvent("/banner/" + bannerId + "/impression/", "Banner Impression", Section.SHOP, EventAction.IMPRESSION);
		savedState.putParam("WT.ad", bannerId);
		savedState.putParam("WT.z_BannerID", bannerId);
		savedState.dispatch(true, false);
	}

	public final void setOffers(ArrayList offers) {
		TextView emptyTextView = (TextView) findViewById(R.id.dashboard_inhouse_empty);

		// For a null or empty list, the spinner is hidden and the empty text shown, and the
		// previously stored offers are left as they were.
		if (offers == null || offers.size() == 0) {
			View progress = findViewById(R.id.dashboard_inhouse_progress);

			if (progress != null) {
				progress.setVisibility(View.GONE);
			}

			if (emptyTextView != null) {
				emptyTextView.setVisibility(View.VISIBLE);
			}

		} else {
			this.offers = offers;
			// Posting defers the refresh to the view's message queue instead of running it within
			// this call.
			post(new OffersRefreshRunnable(this));
		}

	}
}
