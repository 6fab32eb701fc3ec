package com.calnovo.mobile.android.reader.view.dashboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.view.PageIndicator;

import java.util.ArrayList;

/**
 * Displays a snap view of magazines and their thumbnails 
 * 
 */
public class FeaturedMagazineView extends LinearLayout implements OnSnapPageListener {
	
	final private com.github.ignition.support.b.a.a_2 imageLoader;

	// Event handling
	private OnClickListener itemClickListener;
	private OnClickListener moreClickListener;
	
	PageIndicator pager;
	HorizontalSnapView snapView;
	
	/** 
	 * @param context
	 */
	public FeaturedMagazineView(final Context context) {
		
		super(context);
		
		// Do init
		this.imageLoader = new com.github.ignition.support.b.a.a_2(context);
		// The loader is created before init, in both constructors.
		this.init(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public FeaturedMagazineView(final Context context, final AttributeSet attrs) {
		
		super(context, attrs);
		
		// Do init
		this.imageLoader = new com.github.ignition.support.b.a.a_2(context);
		this.init(context);
	}
	
	/**
	 * Initialize views
	 * @param context
	 */
	private void init(final Context context) {
		
		// Do inflation
		LayoutInflater.from(App.getContext()).inflate(R.layout.dashboard_layout_featured, this, true);
		
		// Get views
		this.snapView = (HorizontalSnapView) this.findViewById(R.id.dashboardSnapView);
		this.pager = new PageIndicator((LinearLayout) this.findViewById(R.id.dashboardPageIndicator), context);
		
		// Register listener
		this.snapView.addListener(this);
		
		// OnClick listener
		this.itemClickListener = new ShopClickListener(this);
		this.moreClickListener = new SubscribeClickListener(this);
		
		// Assign button listeners
		final View moreButton = this.findViewById(R.id.dashboardMore);
		if(moreButton != null) {
			moreButton.setOnClickListener(this.moreClickListener);
		}
	}
	
	@Override
	protected void finalize() {
		
		// Unregister
		this.snapView.removeListener(this);
		
		// Release button listeners
		final View moreButton = this.findViewById(R.id.dashboardMore);
		if(moreButton != null) {
			// Clears the button listener so it stops referring to this view.
			moreButton.setOnClickListener(null);
		}
	}
	
	/**
	 * Set magazines into a boxed layout
	 * @param mags
	 */
	public final void setMagazines(final ArrayList mags) {
		
		// Hide placeholders
		final View placeholder = this.findViewById(R.id.dashboardUser);
		if(placeholder != null) {
			placeholder.setVisibility(GONE);
		}
		
		// Clear
		this.snapView.getContent().removeAllViews();
		
		// Empty state
		if(mags == null || mags.size() == 0) {
			// Nothing to show: the content is already cleared and the indicator gets zero pages.
			this.pager.setPageCount(0);
		}
		
		else {
	
			// Make rows
			final int MAX_ROWS = 7;
			
			// Get orientation
			final int orientation = this.getResources().getConfiguration().orientation;
			// Three columns in landscape and four in portrait, matching the cell weights .333 and
			// .25.
			final int columns = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 3 : 4;
			
			// Row length
			int rowLength = (int) Math.ceil((double) mags.size() / (double) columns);
			// At most seven pages. Example: 30 magazines in portrait give ceil(30 / 4) = 8, capped
			// to 7, so only 28 are shown.
			if(rowLength > MAX_ROWS) rowLength = MAX_ROWS;
			
			// Layout parameters
			final LinearLayout.LayoutParams snapParams = new LinearLayout.LayoutParams(this.getMeasuredWidth(), this.getMeasuredHeight());
			final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			
			// Cells
			rowParams.weight = orientation == Configuration.ORIENTATION_LANDSCAPE ? .333f : .25f;
			// Fixed 4 pixel margins on each side of every cell.
			rowParams.rightMargin = 4;
			rowParams.leftMargin = 4;
			rowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			
			// Image cover params
			final LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(170, 222);
			coverParams.gravity = Gravity.CENTER;
			
			// Placeholder
			final Drawable placeholderDrawable = App.getContext().getResources().getDrawable(R.drawable.placeholder_thumb);
			
			// Go through each row
			for(int row = 0; row < rowLength; row++) {
				
				// Make a pass for each column
				final LinearLayout rowLayout = new LinearLayout(this.getContext());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				// Go through each column
				for(int col = 0; col < columns; col++) {
					
					// Add cell
					FrameLayout frameLayout = new FrameLayout(this.getContext());
					// Empty trailing cells are still added so the last row keeps its column
					// widths.
					rowLayout.addView(frameLayout, rowParams);
					
					// Check for inside bounds
					if((row * columns + col) < mags.size()) {
						
						// Add the child
						ImageView imageView = new ImageView(this.getContext());
						frameLayout.addView(imageView, coverParams);
						
						// Do loading
						this.imageLoader.a(((ShopEntity) mags.get(row * columns + col)).getThumbnailUrl(), imageView, placeholderDrawable);
						
						// Assign magazine
						frameLayout.setTag(mags.get(row * columns + col));
						// Only cells with a magazine get a tag and a click listener.
						frameLayout.setOnClickListener(this.itemClickListener);
					}
				}
				
				// Row layout will cover the region
				this.snapView.getContent().addView(rowLayout, snapParams);
			}
			
			// Assign for paging
			this.pager.setPageCount(rowLength);
			// Each row is one page; the indicator starts on the first page.
			this.pager.setSelectedPage(0);
		}
	}
	
	/**
	 * Set the page indicator on page change
	 */
	@Override
	public final void onPageChanged(int index) {
		this.pager.setSelectedPage(index);
	}
}
