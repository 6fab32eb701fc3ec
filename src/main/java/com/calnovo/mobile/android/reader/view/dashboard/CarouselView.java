package com.calnovo.mobile.android.reader.view.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoader;

import java.util.ArrayList;

/**
 * The Magazines Carousel shows images from a list of urls and pages between them
 * 
 */
public class CarouselView extends FrameLayout implements OnSnapPageListener {
	
	// Content views
	HorizontalSnapView frontView;
	/**
	 * Front and back views alternate: one is shown while the other is rebound and then swapped in.
	 */
	HorizontalSnapView backView;
	
	/**
	 * Layout waits until this is non-null and non-empty and both snap views exist.
	 */
	String[] imageUrls;
	
	// Auto advance interval in ms
	int intervalMs = 15000;
	
	// Index of the selected image
	int currentIndex = 0;
	
	// Array of OnPageSelectedListener
	private final ArrayList listeners = new ArrayList();
	
	// Used for auto advance
	Handler handler = new Handler();
	/**
	 * Recreated by onSizeChanged, because clear() sets it to null.
	 */
	Runnable rotateRunnable = null;
	/**
	 * Read and written only under this object's lock.
	 */
	private Boolean paused = false;
	private OnClickListener clickListener = null;
	
	public CarouselView(final Context context) {
		super(context);
	}

	public CarouselView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void clear() {

        // Cancels pending auto advance under the same lock that scheduling uses.
        synchronized (this) {
            this.handler.removeCallbacks(this.rotateRunnable);
            this.handler.removeMessages(0);
            this.rotateRunnable = null;
        }

        // Runs while the image views are still attached, before removeAllViews below.
        BitmapLoader.recycleViews(this);
		
		// Remove listeners
		if(this.frontView != null) {
			// Unlocks and detaches this listener so the discarded view sends no further page
			// changes.
			this.frontView.setLocked(false);
			this.frontView.removeListener(this);
			this.frontView.removeAllViews();
		}
		
		if(this.backView != null) {
			this.backView.setLocked(false);
			this.backView.removeListener(this);
			this.backView.removeAllViews();
		}
		// With both views null, layoutViews does nothing until onSizeChanged builds new ones.
		this.backView = this.frontView = null;
		this.removeAllViews();
	}
	
	/**
	 * Remove a listener
	 * @param listener
	 */
	public final void removeListener(final OnPageSelectedListener listener) {
		
		synchronized(this.listeners) {	
			if(this.listeners.contains(listener)) {
				this.listeners.remove(listener);
			}
		}
	}
	
	/**
	 * Defers layout to a later pass; removing first keeps at most one layout pending.
	 */
	public final void setImages(final String[] urls, final OnClickListener listener) {
		this.imageUrls = urls;
		this.clickListener = listener;
		this.removeCallbacks(this.layoutRunnable);
		this.post(this.layoutRunnable);
	}
	
	// Column support
	private int columns = 0;
	
	// Page layout runnable
	Runnable layoutRunnable = new CarouselRefreshTask(this);
	
	/**
	 * Layout the views; run from the posted layout runnable
	 */
	final void layoutViews() {
		
		// Drops a duplicate pending layout, since this pass may repost one itself.
		this.removeCallbacks(this.layoutRunnable);
		if(this.frontView != null && this.backView != null && this.imageUrls != null && this.imageUrls.length != 0) {
			
			// Setup layout params
			final int width = this.getMeasuredWidth();
			final int height = this.getMeasuredHeight();
			
			// Calculate viewable width
			int viewWidth = width;
			int itemWidth = 0;
			
			// Columns
			if(this.columns != 0) {
				// Example: 3 columns gives round(3 / 0.4614) = round(6.50) = 7, capped at the
				// measured width.
				viewWidth = Math.min(Math.round(this.columns / 0.4614f), width);
			}
			
			// No height yet
			else if(height <= 0) {
				
				// A place holder width
				viewWidth = width;
			}
			
			// Layout phase
			else {
				
				// Calculate width of view from height
				viewWidth = Math.min((int) (height / .4614f), width);
			}
			
			// Final check
			if(viewWidth <= 0) {
				// Not measured yet, so retry every 100 ms until a positive width is available.
				this.postDelayed(this.layoutRunnable, 100);
			}
			
			// Do layout
			else {
				
				LinearLayout.LayoutParams itemLayout = null;
				
				// Phones are a fixed size
				if(!DeviceInfo.isTablet()) {
					// Example: viewWidth 650 gives item height (int)(650 * 0.4614) = 299. On
					// tablets it stays 0.
					itemWidth = (int)(viewWidth * .4614f);
				}
				
				// Layout size of the children
				if(this.columns > 0) {
					if(!DeviceInfo.isTablet()) {
						// itemWidth is used here as the height of each item.
						itemLayout = new LinearLayout.LayoutParams(viewWidth, itemWidth);
					}
					else {
						itemLayout = new LinearLayout.LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT);
					}
					
					// Set size
					if(this.columns > 0) {
						this.frontView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						this.backView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					}
					else {
						this.frontView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						this.backView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					}
				}
				
				// Fixed size set in XML
				else {
					// Each item is one view width wide and fills the height.
					itemLayout = new LinearLayout.LayoutParams(viewWidth, LayoutParams.MATCH_PARENT);
				}
				
				// Create the child image views, replacing any from an earlier pass
				this.frontView.getContent().removeAllViews();
				this.backView.getContent().removeAllViews();
				for(int i = 0; i < 5; i++) {

					// Get child view
					ImageView childView = new ImageView(this.getContext());
					// All ten children share one LayoutParams object.
					childView.setLayoutParams(itemLayout);
					childView.setOnClickListener(this.clickListener);
					childView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					childView.setAdjustViewBounds(true);
					
					// Add to the front view
					this.frontView.getContent().addView(childView);
					
					// Do the same for the back view
					childView = new ImageView(this.getContext());
					childView.setLayoutParams(itemLayout);	
					childView.setAdjustViewBounds(true);
					childView.setOnClickListener(this.clickListener);
					childView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					this.backView.getContent().addView(childView);			
				}
				
				// Lock the scroll views
				this.frontView.setLocked(true);
				// Locked so the pages change only from code, not from user panning.
				this.backView.setLocked(true);
				
				// Setup initial state
				this.currentIndex = 0;
				
				// Set page offsets
				final int leftover = (width - viewWidth);
				// Centers the current item. Example: width 800 and viewWidth 650 leave 150, so the
				// offset is 75.
				final int leaveover = leftover / 2; 
				this.frontView.setPageOffset(leaveover);
				this.backView.setPageOffset(leaveover);

				// Top stays visible
				this.backView.setVisibility(GONE);
				this.frontView.setVisibility(VISIBLE);
				
				// Default background
				final Drawable placeholder = App.getContext().getResources().getDrawable(R.drawable.placeholder_thumb);
				
				// Data bind
				final int startIndex = this.imageUrls.length - 2 + this.currentIndex;
				// Starts two before currentIndex so the current image lands on the middle child.
				// Example: 4 urls and index 0 bind urls 2, 3, 0, 1, 2.
				int index = startIndex;
				
				// Run loop
				for(int i = 0; i < 5; i++) {
					
					// Get child view and image
					ImageView childView = (ImageView) this.frontView.getContent().getChildAt(i);
					
					// Wrap index
					final int current = ((this.imageUrls.length + index) % this.imageUrls.length);
					// Adding length first keeps the index non-negative; with fewer than five urls,
					// images repeat.
					String imageUrl = this.imageUrls[current];
					
					// Set tag
					childView.setTag(imageUrl);
					
					// Load the bitmap
					com.calnovo.mobile.android.reader.view.dashboard.BitmapLoader.load(imageUrl, childView);
					// The placeholder sits in the background, behind whatever image the loader
					// sets.
					childView.setBackgroundDrawable(placeholder);

					// Increment
					index++;
				}
				
				// Reveal after layout
				this.postDelayed(new FadeInTask(this), 500);
			}
		}
	}
	
	/**
	 * Only a tablet with images rebuilds here; every size change clears and recreates both views.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
	
		// Validate image set
		if(this.imageUrls != null && this.imageUrls.length != 0 && DeviceInfo.isTablet()) {
			
			// Clear previous setup
			this.clear();
			
			// Get context for child views
			final Context context = this.getContext();
			
			// Auto rotation task
			if(this.rotateRunnable == null) {
				this.rotateRunnable = new AutoAdvanceTask(this, this);
			}
			
			// Create the front and back snap views
			this.frontView = new HorizontalSnapView(context);
			this.backView = new HorizontalSnapView(context);
			
			// Add the views as children
			this.addView(this.frontView);
			this.addView(this.backView);
			
			// Add listener for continuation of auto scroll
			this.frontView.addListener(this);
			this.backView.addListener(this);
			
			// Do scheduling
			synchronized (this) {
				// Keeps an earlier pause in force: a paused carousel is not rescheduled after a
				// rebuild.
				if(!this.paused) {
					this.scheduleRotation();
				}	
				else {
					this.pauseRotation();
				}
			}
			
			// Schedule the layout
			if(this.frontView != null && this.backView != null) {
				this.removeCallbacks(this.layoutRunnable);
				// Layout runs on a later pass, after the new views are attached and measured.
				this.post(this.layoutRunnable);
			}
		}
	}

	/*
	 * Notify listeners of the selected image and rebind the hidden view
	 */
	@Override
	public final void onPageChanged(final int index) {
		
		// Check if list is valid
		if(this.imageUrls != null && this.imageUrls.length != 0) {
			
			// index is a child position in the visible view; the matching url is found by
			// comparing it with the child's tag.
			synchronized (this) {

				// Top view
				HorizontalSnapView top = null;
				HorizontalSnapView bottom = null;
				// The visible view is the one that scrolled; the other is rebound.
				if(this.frontView.getVisibility() == View.VISIBLE) {
					top = this.frontView;
					bottom = this.backView;
				}
				
				// Fallback
				else {
					top = this.backView;
					bottom = this.frontView;
				}
				
				// Get child views
				final View scrolledView = top.getContent().getChildAt(index);
				
				// Check views against the indexed items
				for(int i = 0; i < this.imageUrls.length; i++) {

					// If same, do a callback
					if(this.imageUrls[i] == null || scrolledView == null) {
						// A null url or missing child resets to 0, but scanning continues, so a
						// later match still wins.
						this.currentIndex = 0;
					}
					
					else if(this.imageUrls[i].equals(scrolledView.getTag())) {
						
						// Assign the current position
						this.currentIndex = i;
						
						// Calling listeners
						synchronized (this.listeners) {
							
							// Do a quick call back
							for(final Object object: this.listeners) {
								((OnPageSelectedListener) object).onPageSelected(this.currentIndex);
							}
						}
						
						// Done searching
						break;
					}
				}
			
				// Order of keys to display
				final int startIndex = this.imageUrls.length - 2 + this.currentIndex;
				// Rebinds the hidden view around the new current index, in the same order as
				// layoutViews.
				int index2 = startIndex;
				
				// Run loop
				for(int i = 0; i < 5; i++) {
					
					// Get child view and image
					ImageView childView = (ImageView) bottom.getContent().getChildAt(i);
					
					// Wrap index
					final int current = ((this.imageUrls.length + index2) % this.imageUrls.length);
					final String imageUrl = this.imageUrls[current];
					
					// Set tag
					childView.setTag(imageUrl);
					
					// Middle image is opaque
					if(i == 2) {
						// Alpha 255 is opaque; 80 is about 31 percent (80 / 255) for the side
						// images.
						childView.setAlpha(255);
					}
					
					// Others are faded
					else {
						childView.setAlpha(80);
					}

					// Load the bitmap
					com.calnovo.mobile.android.reader.view.dashboard.BitmapLoader.load(imageUrl, childView);
					
					// Increment
					index2++;
				}
				
				// Bottom view
				bottom.setAlpha(1.0f);
				// The swap is posted rather than run inline, so it happens after this callback
				// returns.
				bottom.setVisibility(VISIBLE);
	
				// Swap the views
				bottom.postDelayed(new RecycleImagesTask(this, bottom, top), 0);
			
				// Do scheduling
				synchronized(this) {
					if(!this.paused) {
						// Restarts the interval, so a page change postpones the next auto advance
						// by a full interval.
						this.scheduleRotation();
					}
				}
			}
		}
	}
	
	/**
	 * Pause rotations
	 */
	private synchronized void pauseRotation() {
		
		this.paused = true;
		
		// Cancel pending rotation
		this.handler.removeCallbacks(this.rotateRunnable);
		// Also removes any pending what-0 messages on this handler.
		this.handler.removeMessages(0);
	}
	
	/**
	 * Auto rotation
	 */
	private synchronized void scheduleRotation() {
		
		// Reschedule rotation
		this.handler.removeCallbacks(this.rotateRunnable);
		// Removing first keeps a single advance pending, 15000 ms after the last scheduling.
		this.handler.postDelayed(this.rotateRunnable, this.intervalMs);
	}
	
	/**
	 * Check if we are paused
	 */
	protected final synchronized boolean isPaused() {
		return this.paused;
	}
}
