package com.calnovo.mobile.android.reader.view.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/*
 * The horizontal snap view will snap and jump a fixed size for each page of the list
 */
public class HorizontalSnapView extends HorizontalScrollView {
	
	GestureDetector gestureDetector;
	OnTouchListener touchListener;
	
	/**
	 * The single child of the scroll view; every page is a child of this layout.
	 */
	LinearLayout content;
	/**
	 * Current page. Scroll x is snapIndex * itemWidth - pageOffset.
	 */
	int snapIndex = 0;
	int pageOffset = 0;
	
	/** Prevent panning **/
	private boolean locked = false;
	
	private final ArrayList listeners = new ArrayList();
	
	public HorizontalSnapView(Context context) {
		super(context);
		this.init(context);
	}

	public HorizontalSnapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	/**
	 * Gets the container 
	 * @return
	 */
	public final LinearLayout getContent() {
		return this.content;
	}
	
	/**
	 * Get the width of the first child
	 * @return
	 */
	final int getItemWidth() {
		
		// Calculate based on children
		if(this.content.getChildCount() > 0) {
			// All pages are assumed to share the first child's width, which must be set in pixels.
			// WRAP_CONTENT or MATCH_PARENT would give a negative value.
			return this.content.getChildAt(0).getLayoutParams().width;
		}
		
		// Or use width of this view
		return this.getMeasuredWidth();
	}
	
	/**
	 * Set the offset and scroll to the current item
	 * 
	 * @param offset
	 */
	public final void setPageOffset(int offset) {
		
		// Set the value
		this.pageOffset = offset;
		// Example: snapIndex 2, item width 299 and offset 75 scroll to 2 * 299 - 75 = 523.
		this.scrollTo((this.snapIndex * this.getItemWidth()) - this.pageOffset, 0);
	}
	
	/**
	 * Scroll to the item at index 2 when there are more than two items
	 * @param offset unused
	 */
	public final void scrollToLast(int offset) {
		if(2 < this.content.getChildCount()) {
			this.snapIndex = 2;
			this.scrollTo((this.snapIndex * this.getItemWidth()) - this.pageOffset, 0);
		}
	}
		
	/*
	 * Initialize view
	 */
	private void init(Context context) {
		
		// Remove fading edges
		this.setFadingEdgeLength(0);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		
		// Create the main contents of this view
		this.content = new LinearLayout(context);
		// Content wraps its width so pages can extend past the view and be scrolled.
		this.content.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		this.content.setOrientation(LinearLayout.HORIZONTAL);
		this.content.setGravity(Gravity.CENTER_VERTICAL);
		
		// Add the contents as children
		this.addView(this.content);
		
		// Create listeners
		this.touchListener = new SnapTouchListener(this);
		this.gestureDetector = new GestureDetector(new SnapFlingListener(this));
		
		// Assign listeners
		this.setOnTouchListener(this.touchListener);
	}
	
	/**
	 * Only with a zero page offset are children resized to one full view per page; a nonzero
	 * offset keeps their own sizes.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		// Without a page offset, size the children to this view
		if(this.pageOffset == 0 && (w != 0 && h != 0) && this.content != null) {
		
			// Assign the layout params
			LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(w, h);
			for(int i = 0; i < this.content.getChildCount(); i++) {
				// All children share one LayoutParams object.
				this.content.getChildAt(i).setLayoutParams(childParams);
			}
		}
	}
	
	/**
	 * Add a listener
	 * @param listener
	 */
	public final void addListener(final OnSnapPageListener listener) {
		
		synchronized (this.listeners) {
			// Duplicate registrations are ignored, so each listener is notified once.
			if(!this.listeners.contains(listener)) {
				this.listeners.add(listener);
			}
		}
	}
	
	/**
	 * Remove a listener
	 * @param listener
	 */
	public final void removeListener(final OnSnapPageListener listener) {
		
		synchronized(this.listeners) {
			if(this.listeners.contains(listener)) {
				this.listeners.remove(listener);
			}
		}
	}
	
	/**
	 * Notify listener dispatcher
	 */
	final void notifyListeners() {
	
		// Acquire lock
		synchronized (this.listeners) {
			
			// Broadcast
			for(Object listener: this.listeners) {
				((OnSnapPageListener) listener).onPageChanged(this.snapIndex);
			}
		}
	}
	
	/**
	 * Manually scroll right to the next page item
	 */
	public final void snapToNext() {
		
		// Make sure content is valid
		if(this.content.getChildCount() > 0 && this.getVisibility() == View.VISIBLE) {
			
			// Calculate index
			this.snapIndex = (this.snapIndex + 1) % this.content.getChildCount();
			// Wraps from the last child back to the first. Example: with 5 children, index 4 goes
			// to 0.
			this.smoothScrollTo((this.snapIndex * this.getItemWidth()) - this.pageOffset, 0);
			
			// Do a callback
			this.notifyListeners();
		}
	}
	
	/**
	 * Check if our snap view is locked
	 */
	public final synchronized boolean isLocked() {
		return this.locked;
	}
	
	/**
	 * Sets the locked status
	 * @param locked
	 */
	public final synchronized void setLocked(final boolean locked) {
		this.locked = locked;
	}
}
