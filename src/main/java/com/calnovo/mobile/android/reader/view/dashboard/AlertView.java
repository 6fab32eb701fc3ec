/*
 * Inflates a layout resource into this view and wires every Button in the resulting tree, at any
 * depth, to one shared click listener; listeners are cleared before each inflate and on
 * finalization.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calnovo.mobile.android.reader.App;

public class AlertView extends RelativeLayout {
	
	/**
	 * The single instance shared by every button, built with this view.
	 */
	private OnClickListener buttonListener = new AlertViewClickListener(this);

	public AlertView(final Context context) {
		super(context);
	}

	public AlertView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void finalize() {
		this.setButtonListeners(this, null);
	}

	/**
	 * Set the listeners recursively
	 * @param parent
	 */
	private void setButtonListeners(final ViewGroup parent, final OnClickListener listener) {
		
		if(parent != null) {
			for(int i = 0; i < parent.getChildCount(); i++) {
				
				final View child = parent.getChildAt(i);
				// Only Buttons receive the listener; other non-group views are skipped.
				if(child instanceof Button) {
					((Button) child).setOnClickListener(listener);
				}
				else if(child instanceof ViewGroup) {
					this.setButtonListeners((ViewGroup) child, listener);
				}
			}
		}
	}

	/**
	 * Reinflate the layout
	 * 
	 * @param layout XML resource layout id
	 */
	public final void inflateLayout(int layout) {
		
		// Release listeners
		this.setButtonListeners(this, null);
		
		// Do inflate
		if(layout != 0) {
			// Inflation appends to existing children, so older buttons are rewired too; a failure
			// is swallowed and wiring still runs.
			try {
				LayoutInflater.from(App.getContext()).inflate(layout, this, true);
			} catch (Exception e) {
			}
			
			// Assign listeners
			this.setButtonListeners(this, this.buttonListener);
		}
	}
}
