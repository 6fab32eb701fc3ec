package com.calnovo.mobile.android.reader.view.dashboard;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.RenderListener;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.view.PageIndicator;

import java.util.ArrayList;

/**
 * Shows entitlement covers in pages of one row of four, with a page indicator.
 */
public class EntitlementsView extends LinearLayout implements RenderListener, OnSnapPageListener  {
	
	final private com.github.ignition.support.b.a.a_2 imageLoader;

	final String tag = EntitlementsView.class.getSimpleName();
	
	// Event handling
	private OnClickListener itemClickListener;
	private OnClickListener prevClickListener;
	private OnClickListener buyClickListener;
	
	PageIndicator pager;
	HorizontalSnapView snapView;
	Entitlement selectedEntitlement;
	
	public EntitlementsView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
	
		// Do inflation
		this.imageLoader = new com.github.ignition.support.b.a.a_2(context);
		// Inflated with the application context, not the context passed to the constructor.
		LayoutInflater.from(App.getContext()).inflate(R.layout.dashboard_layout_entitlements, this, true);
		
		// Get views
		this.snapView = (HorizontalSnapView) this.findViewById(R.id.entitlementsSnapView);
		this.pager = new PageIndicator((LinearLayout) this.findViewById(R.id.entitlementsPageIndicator), context);
		
		// Register listener
		this.snapView.addListener(this);
		
		// OnClick listener
		this.itemClickListener = new IssueClickListener(this);
		this.prevClickListener = new SupportClickListener(this);
		this.buyClickListener = new AccountClickListener(this);
		
		// Assign button listeners
		final Button buttonBuy = (Button) this.findViewById(R.id.entitlementsBuy);
		if(buttonBuy != null) {
			buttonBuy.setOnClickListener(this.buyClickListener);
		}
	}	

	/**
	 * Detaches from the snap view's listener list when this view is collected.
	 */
	@Override
	protected void finalize() {
		
		// Unregister page listener
		this.snapView.removeListener(this);
		
		// Assign button listeners
		final Button buttonBuy = (Button) this.findViewById(R.id.entitlementsBuy);
		if(buttonBuy != null) {
			buttonBuy.setOnClickListener(this.buyClickListener);
		}
	}
	
	/**
	 * Set entitlements into a boxed layout
	 * @param title
	 * @param entitlementList
	 */
	@SuppressWarnings("rawtypes")
	public final void setEntitlements(final int title, final ArrayList entitlementList) {

		// Hide placeholders
		final View placeholder = this.findViewById(R.id.dashboardUser);
		if(placeholder != null) {
			placeholder.setVisibility(GONE);
		}
		
		// Title
		final TextView userName = (TextView) this.findViewById(R.id.entitlementsTitle);
		if(userName != null) {
			userName.setText(title);
		}
		
		// Clear
		this.snapView.getContent().removeAllViews();
		
		// Layout parameters
		final LinearLayout.LayoutParams snapParams = new LinearLayout.LayoutParams(this.getMeasuredWidth(), this.getMeasuredHeight());
		final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		
		// Get orientation
		int orientation = this.getResources().getConfiguration().orientation;
		
		// Cells
		rowParams.weight = 0.25f;
		// Margins are in pixels: 12 on each side in landscape, 3 in portrait.
		rowParams.rightMargin = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 12 : 3;
		rowParams.leftMargin = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 12 : 3;		
		rowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		
		// Image cover params
		final LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(170, 222);
		coverParams.gravity = Gravity.CENTER;
		
		// Create rows
		final int MAX_COLUMNS = 4;
		// No cap on pages. Example: 9 entitlements give ceil(9 / 4) = 3 rows; an empty list gives
		// 0 rows and no pages.
		final int rows = (int) Math.ceil(entitlementList.size() / (double) MAX_COLUMNS);
		
		// Go through each row
		for(int row = 0; row < rows; row++) {
			
			// Make a pass for each column
			final LinearLayout rowLayout = new LinearLayout(this.getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			// Column
			for(int col = 0; col < MAX_COLUMNS; col++) {
				
				// Add cell
				FrameLayout frameLayout = new FrameLayout(this.getContext());
				// Every row gets four equal-weight cells, even past the end of the list, so covers
				// stay in the same columns.
				rowLayout.addView(frameLayout, rowParams);
				
				// Check for inside bounds
				if((row * MAX_COLUMNS + col) < entitlementList.size()) {
					
					// Add the child
					ImageView imageView = new ImageView(this.getContext());
					// Covers are a fixed 170 x 222 pixels, centered in the cell.
					frameLayout.addView(imageView, coverParams);
					
					// Do loading
					Entitlement entitlement = (Entitlement) entitlementList.get(row * MAX_COLUMNS + col);
					this.imageLoader.a(entitlement.getPublicationName(), imageView);
					
					// Assign entitlement
					frameLayout.setTag(entitlement);
					// Only filled cells get a tag and click listener; padding cells stay inert.
					frameLayout.setOnClickListener(this.itemClickListener);
				}
			}
			
			// Row layout will cover the region
			this.snapView.getContent().addView(rowLayout, snapParams);			
		}

		// Show the page indicator only with multiple pages
		final View pageIndicator = this.findViewById(R.id.entitlementsPageIndicator);
		if(pageIndicator != null) {
			// Each row is one page, sized to this view's measured size.
			pageIndicator.setVisibility(rows > 1 ? VISIBLE : GONE);
		}
		
		// Assign for paging
		this.pager.setPageCount(rows);
		this.pager.setSelectedPage(0);
	}

	/**
	 * Set the page indicator on page change
	 */
	@Override
	public final void onPageChanged(int index) {
		this.pager.setSelectedPage(index);
	}

	/**
	 * Reading this magazine
	 */
	@Override
	public final void onRendered(Entitlement entitlement) {
		
		// Open the reader for the selected entitlement
		if(this.selectedEntitlement != null && Entitlement.isSame(this.selectedEntitlement, entitlement)) {
			// Opens the reader only for the selected entitlement, its pages downloading as from the
			// Library, then unregisters so a later render does not open it again.
			LibraryManager.getInstance().downloadIssue(this.selectedEntitlement);
			this.getContext().startActivity(ActivityIntents.createIssueBrowseDefaultIntent(this.selectedEntitlement.getPubId(), this.selectedEntitlement.getIssueId()));
			
			// Unregister
			this.selectedEntitlement.removeListener(this);
		}
	}
}
