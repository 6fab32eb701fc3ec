/*
 * Dashboard panel that lists staff picks in a horizontal snapping pager, with a page indicator and
 * a clickable header. Construction inflates the layout, registers this view as the pager's page
 * listener and wires the header and item click listeners, and finalize undoes the listener and
 * header hookups. setItems rebuilds the pager from up to seven ShopEntity items, sizing each page
 * to this view's measured size and tagging it with its item. onPageChanged keeps the indicator in
 * step with the pager. setTitle writes straight into its view, while the subtitle and heading are
 * only stored in fields.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ignition.support.b.a.a_2;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.view.PageIndicator;

import java.util.ArrayList;

public class StaffPicksView extends RelativeLayout implements OnSnapPageListener {
	/* package */String heading;
	/* package */PageIndicator indicator;
	/* package */HorizontalSnapView snapView;
	/* package */String subtitle;
	/**
	 * The field initializer runs after super(...) returns, so getContext() already has the context
	 * here.
	 */
	private final a_2 imageLoader = new a_2(getContext());
	private View.OnClickListener itemClickListener;
	private View.OnClickListener headerClickListener;

	public final void setTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.staff_picks_title);

		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final void setHeading(String heading) {
		this.heading = heading;
	}

	public StaffPicksView(Context context) {
		super(context);
		initViews(context);
	}

	public StaffPicksView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Every constructor calls this, because snapView, indicator and both listeners are used later
	 * without null checks.
	 */
	private void initViews(Context context) {

		LayoutInflater inflater = LayoutInflater.from(App.getContext());
		inflater.inflate(R.layout.dashboard_layout_staffpicks, this, true);

		snapView = (HorizontalSnapView) findViewById(R.id.dashboard_staffpicks_pager);
		indicator = new PageIndicator((LinearLayout) findViewById(R.id.dashboard_staffpicks_indicator), context);

		// Registering this view lets the pager report page changes through onPageChanged.
		snapView.addListener(this);
		itemClickListener = new StaffPicksClickListener(this);
		headerClickListener = new StaffPicksSeeAllListener(this);

		final View headerView = findViewById(R.id.staff_picks_header);

		if (headerView != null) {
			headerView.setOnClickListener(headerClickListener);
		}
	}

	/**
	 * finalize runs only when the view is garbage-collected, on the finalizer thread, so the
	 * unhooking does not happen when the view leaves the screen.
	 */
	@Override
	protected void finalize() {
		snapView.removeListener(this);
		final View headerView = findViewById(R.id.staff_picks_header);

		if (headerView != null) {
			headerView.setOnClickListener(null);
		}
	}

	public final void setItems(ArrayList items) {
		View progress = findViewById(R.id.dashboard_inhouse_progress);

		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		LayoutInflater inflater = LayoutInflater.from(App.getContext());
		// Old pages are removed first, so repeated calls replace pages instead of appending. A
		// null or empty list leaves the pager empty with a zero-page indicator.
		snapView.getContent().removeAllViews();

		if (items != null && items.size() != 0) {

			App.getContext().getResources().getDrawable(R.drawable.icn_placeholder_portrait);
			App.getContext().getResources().getDrawable(R.drawable.staff_pics_image);
			// Every page gets this view's current measured width and height. Before the view has
			// been measured, both are 0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getMeasuredWidth(), this.getMeasuredHeight());

			// Caps the page count at seven: 10 items give 7 pages, and 3 items give 3.
			final int max = items.size() > 7 ? 7 : items.size();

			for (int i = 0; i < max; i++) {
				View view = inflater.inflate(R.layout.staff_picks_item, null);
				FrameLayout layout = (FrameLayout) view.findViewById(R.id.staff_picks_item_layout);

				if (layout != null) {
					// Each page's layout carries its item as the tag, and all pages share the one
					// item click listener.
					layout.setTag(items.get(i));
					layout.setOnClickListener(itemClickListener);
				}
				ImageView imageView = (ImageView) view.findViewById(R.id.staff_picks_item_image);
				if (imageView != null) {
					imageLoader.a(((ShopEntity) items.get(i)).getThumbnailUrl(), imageView);
					imageView.setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.dashboard_item_insert));
				}
				TextView texView = (TextView) view.findViewById(R.id.staff_picks_item_title);
				if (texView != null) {
					texView.setText("Dec 2012 - no data");
				}
				texView = (TextView) view.findViewById(R.id.staff_picks_item_subtitle);
				if (texView != null) {
					texView.setText(((ShopEntity) items.get(i)).getDisplayName());
				}
				texView = (TextView) view.findViewById(R.id.staff_picks_item_description);
				if (texView != null) {
					texView.setText("Lorem ipsum no data. No data. No data. No data. No data");
				}
				snapView.getContent().addView(view, params);
			}
			// The indicator shows one dot per page built and starts on the first.
			indicator.setPageCount(max);
			indicator.setSelectedPage(0);
		} else {
			indicator.setPageCount(0);
		}
	}

	@Override
	public final void onPageChanged(int page) {
		indicator.setSelectedPage(page);
	}
}
