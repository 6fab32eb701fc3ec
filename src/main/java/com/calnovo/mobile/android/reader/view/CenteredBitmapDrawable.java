/*
 * Drawable that paints a fixed bitmap at its natural size, centred in whatever bounds it is given.
 * The bitmap size is reported as both intrinsic and minimum size, and alpha, colour filter, dither
 * and filtering requests are ignored.
 */
package com.calnovo.mobile.android.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class CenteredBitmapDrawable extends Drawable {
	private Bitmap bitmap;
	private int width;
	private int height;
	private int offsetX;
	private int offsetY;

	public CenteredBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;

		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// Goes through the overridden setBounds, so the offsets start at zero and the bitmap draws
		// at the origin.
		setBounds(0, 0, width, height);  // Initial bounds
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, offsetX, offsetY, null);
	}

	@Override
	public final int getOpacity() {
		return -1;
	}

	@Override
	public final void setBounds(int left, int top, int right, int bottom) {
		// Bounds 0..200 wide with a 100-pixel bitmap give (200-100)/2+0 = 50; a bitmap larger than
		// the bounds gets a negative offset and is cropped evenly on both sides.
		offsetX = (((right - left) - width) / 2) + left;
		offsetY = (((bottom - top) - height) / 2) + top;
		super.setBounds(left, top, right, bottom);
	}

	@Override
	public final void setBounds(Rect bounds) {
		super.setBounds(bounds);
	}

	@Override
	public final int getIntrinsicWidth() {
		return width;
	}

	@Override
	public final int getIntrinsicHeight() {
		return height;
	}

	@Override
	public final int getMinimumWidth() {
		return width;
	}

	@Override
	public final int getMinimumHeight() {
		return height;
	}

	@Override
	public final void setAlpha(int alpha) {
		/* Do nothing */
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		/* Do nothing. */
	}

	@Override
	public final void setDither(boolean dither) { 
		/* Do nothing. */
	}

	@Override
	public final void setFilterBitmap(boolean filter) {
		/* Do nothing. */
	}
}
