/*
 * Shows a page image element as the background of an ImageView. The bitmap is decoded once in the
 * constructor, either from a bundled icon or from the issue's cached file. Large elements may be
 * left without a bitmap. A tap is tested against the element's hotspots first and otherwise passes
 * to the superclass.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.Hotspot;
import com.calnovo.mobile.android.reader.content.ImageElement;
import com.calnovo.mobile.android.reader.content.PageElement;
import com.calnovo.mobile.android.reader.content.ShapeWrapper;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

import java.util.List;

public final class ImageLayer extends ElementLayer {
	private Bitmap bitmap = null;
	/**
	 * This is the same element as getElement(), cast once so that decodeBitmap can use it.
	 */
	private ImageElement model2;

	public ImageLayer(RectF original, Context context, ShapeWrapper wrapper,
			String key, PageElement newShape, Entitlement issue) {
		super(original, context, wrapper, key, newShape, issue);
		this.model2 = (ImageElement) getElement();
		ImageView view = (ImageView) getView();
		BitmapFactory.Options options = new BitmapFactory.Options();
		RectF elementBounds = this.getElement().getBounds();
		// Limits are fractions of the page. The width limit is 0.45 for a zoomable entitlement and
		// 0.9 otherwise, or when there is no entitlement. The height limit is always 0.9.
		double relWidth =0d;
		double relHeigth=0d;
		if (entitlement != null) {
			if (entitlement.isZoomable()) {
				relWidth = 0.45d;
			}else{
				relWidth = 0.9d;
			}
		} else {
			relWidth = 0.9d;
		}
		relHeigth = 0.9d;
		// large images are only decoded when search is enabled
		if (!(elementBounds.width() > relWidth)
				|| !(elementBounds.height() > relHeigth) || App.isSearchEnabled()) {
			// Example: in a zoomable issue, an element 0.5 wide and 0.95 tall exceeds both limits,
			// so it is decoded only when search is enabled. An element 0.4 wide is always decoded.
			bitmap = this.decodeBitmap(options);
		}
		// The bitmap is still null here when decoding was skipped or returned nothing.
		Drawable image = new BitmapDrawable(bitmap);
		view.setBackgroundDrawable(image);
		// Visibility is the inverse of the element's enabled flag: enabled images start hidden.
		if (model2.isEnabled()) {
			view.setVisibility(android.view.View.INVISIBLE);
		} else {
			view.setVisibility(android.view.View.VISIBLE);
		}
	}

	@Override
	protected final View createView(Context context) {
		ImageView view = new ImageView(context);
		view.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	protected final boolean onTap(MotionEvent event) {
		boolean isInside = false;
		// hotspot bounds are fractions of the view size, offset by the view's position on
		// screen and compared with raw screen coordinates
		List<Hotspot> hotspots = this.getElement().getHotspots();
		if (hotspots != null) {
			for (Hotspot spot : hotspots) {
				if (spot != null) {
					View view = this.getView();
					int width = view.getWidth();
					int height = view.getHeight();
					int evx = Math.round(event.getRawX());
					int evy = Math.round(event.getRawY());
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					RectF spotBounds = spot.getBounds();
					int top = Math.round((spotBounds.top * height)
							+ location[1]);
					int bottom = Math.round((spotBounds.bottom * height)
							+ location[1]);
					int left = Math.round((spotBounds.left * width)
							+ location[0]);
					int right = Math.round((spotBounds.right * width)
							+ location[0]);
					// Example: a view 200x100 at screen position (50, 300) with a hotspot spanning
					// 0.25 to 0.5 horizontally accepts x from 100 to 150; the edges count as
					// inside.
					isInside = (evx >= left && evx <= right && evy >= top && evy <= bottom);
					// A lone hotspot with a target consumes any tap that reaches here, even
					// outside its own bounds. With several hotspots, the first containing spot
					// that has a target wins. Spots without a target never consume the tap.
					if ((isInside || hotspots.size() == 1)
							&& spot.getTarget() != null) {
						return true;
					}
				}
			}
		}
		
		return super.onTap(event);
	}

	@Override
	protected final boolean onTouch(MotionEvent event) {
		return false;
	}

	@Override
	protected final void release() {

	}

	/**
	 * Sets the bitmap field as well as returning it.
	 */
	private Bitmap decodeBitmap(BitmapFactory.Options options) {
		// Any non-zero icon id selects the bundled movie_icon drawable. Otherwise the element's
		// path is read from the issue's cache.
		if (model2.getIconResId() != 0) {
			bitmap = BitmapFactory.decodeResource(this.context.getResources(),
					R.drawable.movie_icon, options);
		} else {

			String source = model2.getPath();
			String file=ResourcePaths.getCachedPath(entitlement,ExternalResource.of(source));

			// decodeFile returns null when the file is missing or cannot be decoded.
			bitmap = BitmapFactory.decodeFile(file, options);
		}
		return bitmap;
	}
}
