package com.calnovo.mobile.android.reader.view.util;

import android.graphics.Paint;
import android.widget.EditText;

/**
 * A null EditText never fits; null or blank text always fits.
 */
public class TextFit {

	private static final String TAG = TextFit.class.getSimpleName();

	/**
	 * Check if text will fit within an EditText field and its padding
	 * 
	 * @param textEdit
	 * @param text
	 * @return
	 */
	public static boolean fitsText(final EditText textEdit, final String text) {

		// Get the view width
		boolean fits = false;
		
		// Valid params
		if(textEdit != null) {

			// Empty text
			if(text == null || text.trim().length() <= 0) {

				// We are fine
				fits = true;
			}
			
			// Do check
			else {

				// Get width
				final int viewWidth = textEdit.getMeasuredWidth() - textEdit.getPaddingLeft() - textEdit.getPaddingRight();
				// Before the view is measured viewWidth is zero or negative, so any non-blank text
				// then reports as not fitting.

				// Take measurement
				final Paint textMeasure = new Paint();
				// Measures with a copy of the view's paint so the view's own paint is left
				// unchanged.
				textMeasure.set(textEdit.getPaint());
				textMeasure.setTextSize(textEdit.getTextSize());

				// Measure the text
				final int testWidth = Math.round(textMeasure.measureText(text));

				// Does it fit the view?
				fits = (testWidth <= viewWidth);
			}	
		}
		
		// Done
		return fits;
	}

}
