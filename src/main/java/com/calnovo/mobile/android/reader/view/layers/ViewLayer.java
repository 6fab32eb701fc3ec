/*
 * Base for page layers. Each layer owns a View made by its subclass and keeps that view's
 * FrameLayout layout params in step with its model bounds. setBounds turns the shape's fractional
 * bounds into pixel bounds within a given rectangle. applyMatrix and translate map those pixel
 * bounds through a matrix into margins and size. dispatchTap and dispatchTouch pass an event on
 * only when it lands on the view's screen area. Subclasses supply createView, onTap, onTouch and
 * release.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calnovo.mobile.android.reader.content.Shape;

public abstract class ViewLayer {
	private static final String TAG = ViewLayer.class.getSimpleName();

	/**
	 * This is the constructor's RectF, changed in place by setBounds, so callers must not share
	 * it; LayerFactory passes a new RectF for each layer.
	 */
	private final RectF modelBounds;
	/**
	 * Null until setBounds is called.
	 */
	private RectF bounds;
	private final Matrix matrix;
	private final Shape model;
	private final View view;
	private LayerListener listener;
	protected Context context;

	protected abstract View createView(Context context);

	protected abstract void release();

	protected abstract boolean onTouch(MotionEvent event);

	protected abstract boolean onTap(MotionEvent event);

	public ViewLayer(RectF original, Context context, Shape newShape) {
		this.modelBounds = original;
		this.model = newShape;
		this.context = context;
		matrix = new Matrix();
		// createView runs inside this constructor, before subclass field initialisers and
		// constructor bodies, so subclass fields are not yet set when it runs.
		view = createView(context);
		// The init flag creates new layout params, because the view has none yet.
		updateLayout(matrix, true);
	}

	public final boolean dispatchTap(MotionEvent event) {
		boolean tookTheHit = isInside(event);
		if (tookTheHit) {
			// An event outside the view returns false without calling onTap; one inside returns
			// whatever onTap decides.
			tookTheHit = onTap(event);
		}
		return tookTheHit;
	}

	public final boolean dispatchTouch(MotionEvent event) {
		boolean tookTheHit = isInside(event);
		if (tookTheHit) {
			tookTheHit = onTouch(event);
		}
		return tookTheHit;
	}

	public final void applyMatrix(Matrix matrix) {
		updateLayout(matrix, false);
	}

	public final void translate(int x, int y) {
		// setTranslate replaces any earlier translation rather than adding to it, so the offset is
		// always measured from the model bounds.
		matrix.setTranslate(x, y);
		updateLayout(this.matrix, false);
	}

	private final boolean isInside(MotionEvent evt) {
		View view = this.view;
		int vWidth = view.getWidth();
		int vHeigth = view.getHeight();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int vTop = location[1];
		int vLeft = location[0];
		int vRight = vLeft + vWidth;
		int vBottom = vTop + vHeigth;
		int evtX = Math.round(evt.getRawX());
		int evtY = Math.round(evt.getRawY());
		// raw screen coordinates are compared with the view's position on screen; edges count
		// as inside
		return (evtX >= vLeft && evtX <= vRight) && (evtY >= vTop && evtY <= vBottom);
	}

	protected final void setBounds(RectF setedBounds) {
		this.bounds = setedBounds;
		RectF shapeBounds = this.model.getBounds();
		// shape bounds are relative to the given bounds
		this.modelBounds.left = shapeBounds.left * setedBounds.width() + setedBounds.left;
		this.modelBounds.top = shapeBounds.top * setedBounds.height() + setedBounds.top;
		this.modelBounds.right = shapeBounds.right * setedBounds.width() + setedBounds.left;
		this.modelBounds.bottom = shapeBounds.bottom * setedBounds.height() + setedBounds.top;
		// An identity matrix with new params drops any earlier translation from the layout,
		// although the matrix field still holds it.
		this.updateLayout(new Matrix(), true);
	}

	private void updateLayout(Matrix m, boolean init) {
		View v = this.view;
		RectF viewBounds = new RectF(this.modelBounds);
		m.mapRect(viewBounds);
		FrameLayout.LayoutParams lp = null;
		if (init) {
			lp = new FrameLayout.LayoutParams((int) viewBounds.width(), (int) viewBounds.height());
		}
		else {
			// Reuses the existing params, which must already be FrameLayout params; the
			// constructor's init call ensures this.
			lp = (FrameLayout.LayoutParams) v.getLayoutParams();
		}
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		// The int casts truncate fractional pixels toward zero.
		lp.leftMargin = (int) viewBounds.left;
		lp.topMargin = (int) viewBounds.top;
		lp.width = (int) viewBounds.width();
		lp.height = (int) viewBounds.height();
		v.setLayoutParams(lp);
	}

	protected final View getView() {
		return this.view;
	}

	protected final String getSourceKey() {
		return this.model.getLabel();
	}

	protected final RectF getBounds() {
		return this.bounds;
	}

	public final LayerListener getListener() {
		return this.listener;
	}

	public final void setListener(LayerListener listener) {
		this.listener = listener;
	}

	public void hide() {
		this.view.setVisibility(View.INVISIBLE);
	}

	public void show() {
		this.view.setVisibility(View.VISIBLE);
	}
}
