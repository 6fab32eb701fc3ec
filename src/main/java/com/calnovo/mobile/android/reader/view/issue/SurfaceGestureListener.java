/*
 * Turns touch gestures on the page surface into updates of the shared view's zoomState, offsets
 * and zoom, then asks the renderer and layers to redraw. zoomState picks each handler's path:
 * scrolls from IDLE_FIT become page swipes, scrolls from IDLE_ZOOMED become panning, and pinches
 * start only when idle. A pinch sets ZOOMING in onScaleBegin and stores baseZoom and the pivot for
 * onScale. onScaleEnd then posts StateResetTask to restore an idle state.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.calnovo.mobile.android.reader.view.BrowseActivity;

/**
 * Gesture callbacks for touch events.
 */
@SuppressWarnings("UnusedDeclaration")
public final class SurfaceGestureListener implements GestureCallbacks {

  final SmartSurfaceView view;
  /**
   * Document zoom read in onScaleBegin; every onScale scales from this value rather than from the
   * previous step.
   */
  private float baseZoom;
  /**
   * Zoom pivot set by onScaleBegin and onDoubleTap: the touch point when fitting width, else the
   * view's current panY and zoom values.
   */
  private float pivotX;
  private float pivotY;

  protected SurfaceGestureListener(final SmartSurfaceView v) {
    view = v;
    baseZoom = 1.0f;
    pivotX = 0.0f;
    pivotY = 0.0f;
  }

  @Override
  public boolean onSingleTapUp(final MotionEvent e) {
    return false;
  }

  @Override
  public boolean onDown(final MotionEvent e) {
    SmartSurfaceView.logInput(view, "input >> got down");
    return true;
  }

  @Override
  public boolean onFling(
          final MotionEvent e1, final MotionEvent e2, final float vx, final float vy) {
    SmartSurfaceView.logInput(view, "input >> got fling (" + vx + "," + vy + ")");
    if (view.renderer.getState() == RenderState.ANIMATE) {
      return false;
    }

    // Only a drag already in PANNING hands its velocity to the renderer; a fling during a page
    // swipe is left unhandled.
    if (view.zoomState == ViewState.PANNING) {
      view.renderer.startPanning(vx, vy);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void onLongPress(final MotionEvent e) {
  }

  @Override
  public boolean onScroll(
          final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {

    if (view.renderer.getState() == RenderState.ANIMATE) {
      return false;
    }

    float offsetX, offsetY;
    PointF panXY;

    // ZOOMING has no case, so scrolls during a pinch, and until StateResetTask runs, return false.
    switch (view.zoomState) {
      case NAVIGATING:
        // Only update the swipe offset.
        view.swipeOffset = (int) (e2.getX() - e1.getX());
        // The offset is the total drag since the down event, halved on a leading or visible page:
        // 120 px gives 60.
        if (view.document.isLeadingPage(view.document.getCurrentPage())
                || view.document.isVisiblePage(view.document.getCurrentPage())) {
          view.swipeOffset /= 2;
        }
        view.renderer.requestPage(view.document.getCurrentPage());
        view.layers.hideLayers();
        return true;
      case IDLE_FIT:
        view.zoomState = ViewState.NAVIGATING;
        view.swipeOffset = (int) (e2.getX() - e1.getX());

        if (view.document.isLeadingPage(view.document.getCurrentPage())
                || view.document.isVisiblePage(view.document.getCurrentPage())) {
          view.swipeOffset /= 2;
        }

        view.renderer.requestPage(view.document.getCurrentPage());
        view.layers.hideLayers();

        return true;
      case IDLE_ZOOMED:
        view.zoomState = ViewState.PANNING;
        // fall through
      case PANNING:
        // Damped scroll distance is added to panY and zoom, clamped by computeClampedOffset, and
        // written back.
        final float s = view.renderer.getPanDamping();

        offsetX = (distanceX * s) + view.panY;
        offsetY = (distanceY * s) + view.zoom;

        panXY = view.computeClampedOffset(view.panX, offsetX, offsetY);
        view.panY = panXY.x;
        view.zoom = panXY.y;

        if (!view.document.isFitWidth()) {
          view.document.translate(view.panX, panXY.x, panXY.y);
        }
        view.renderer.requestCurrentPage();

        view.layers.translate((int) view.panY, (int) view.zoom);
        return true;
    }
    return false;
  }

  @Override
  public void onShowPress(final MotionEvent e) {
  }

  @Override
  public boolean onScale(final TwoFingerGestureDetector detector) {

    if (view.renderer.getState() == RenderState.ANIMATE) {
      return false;
    }

    // newZoom is baseZoom times the scale factor: base 2.0 with factor 1.1 gives 2.2.
    final float zoomChange = (detector.getScaleFactor() - 1.0f) * baseZoom;
    final float newZoom = baseZoom + zoomChange;
    final PointF panXY = view.computeClampedOffset(newZoom, pivotX, pivotY);

    view.document.setZoom(newZoom, panXY.x, panXY.y);

    view.layers.translate((int) panXY.x, (int) panXY.y);
    return false;
  }

  @Override
  public boolean onScaleBegin(final TwoFingerGestureDetector detector) {

    // Pinches start only from an idle state, never mid-swipe, mid-pan or mid-pinch.
    if (!view.zoomState.equals(ViewState.IDLE_FIT)
            && !view.zoomState.equals(ViewState.IDLE_ZOOMED)) {
      // cannot enter zoom-mode
      return false;
    }
    if (view.renderer.getState() == RenderState.ANIMATE) {
      return false;
    }

    if (view.pageManager.getPage(view.document.getCurrentPage(), view.displayInfo) == null) {
      SmartSurfaceView.logInput(view, "input >> pinch-zoom - don't have drawable yet, abort.");
      return false;
    }

    if (view.document.isFitWidth()) {
      pivotX = (int) detector.getFocusX();
      pivotY = (int) detector.getFocusY();
    } else {
      pivotX = view.panY;
      pivotY = view.zoom;
    }
    view.zoomState = ViewState.ZOOMING;
    baseZoom = view.document.getZoom();

    return true;
  }

  @Override
  public void onScaleEnd() {
    // The state stays ZOOMING for 100 ms, during which scrolls return false and new pinches are
    // refused.
    view.handler.postDelayed(new StateResetTask(this), 100);
  }

  @Override
  public boolean onDoubleTap(final MotionEvent e) {
    SmartSurfaceView.logInput(view, "input >> got doubletap");

    if (view.document.isAttached()) {
      SmartSurfaceView.logInput(view, "input >> 2x - toolbar active, returning.");
      return true;
    }

    if (view.layers.handleTap(e)) {
      SmartSurfaceView.logInput(view, "input >> 2x - layersHolder took it, returning.");
      return true;
    }

    if (view.renderer.getState() == RenderState.ANIMATE) {
      return true;
    }

    if (view.pageManager.getPage(view.document.getCurrentPage(), view.displayInfo) == null) {
      SmartSurfaceView.logInput(view, "input >> 2x - don't have drawable yet, returning.");
      return true;
    }

    final float targetLevel;
    // Fitting width zooms to 2.0 around the tap; otherwise it zooms back to 1.0 around the current
    // panY and zoom.
    if (view.document.isFitWidth()) {
      pivotX = (int) e.getX();
      pivotY = (int) e.getY();
      targetLevel = 2.0f;
    } else {
      pivotX = view.panY;
      pivotY = view.zoom;
      targetLevel = 1.0f;
    }

    // The pivot is copied into panY and zoom before the animation starts from the document's
    // current zoom.
    view.panY = pivotX;
    view.zoom = pivotY;

    view.renderer.animateZoom(targetLevel, view.document.getZoom());
    return true;
  }

  @Override
  public boolean onDoubleTapEvent(final MotionEvent e) {
    return false;
  }

  @Override
  public boolean onSingleTapConfirmed(final MotionEvent e) {

    // A 34 px square around the tap, shifted by lastIndex: a tap at (100, 200) with lastIndex 50
    // spans (83, 233) to (117, 267).
    final float range = 17.0f;

    final float sy = e.getY() + view.lastIndex - range;
    final float sx = e.getX() - range;

    final RectF touchPoint = new RectF(sx, sy, sx + 34.0f,
            sy + 34.0f);

    // Shift the event by the view's vertical offset.
    final MotionEvent ev =
            MotionEvent.obtain(e.getDownTime(), e.getEventTime(),
                    MotionEvent.ACTION_DOWN, e.getX(), e.getY() + view.lastIndex, e.getPressure(), e.getSize(),
                    e.getMetaState(), e.getXPrecision(), e.getYPrecision(), e.getDeviceId(), e.getEdgeFlags());

    // Hotspots win; the layers see the shifted copy only when no overlay was hit.
    final PageDrawable pd = view.pageManager.getPage(view.document.getCurrentPage(), view.displayInfo);
    final boolean hotspotReturn =
            pd != null && pd.findOverlayHit(touchPoint) != null;
    final boolean layersTook = !hotspotReturn && view.layers.handleTap(ev);
    ev.recycle();

    // Taps the layers took return false; unclaimed taps go to the context, which must be a
    // BrowseActivity.
    if (hotspotReturn) {
      return true;
    } else if (layersTook) {
      return false;
    } else {
      ((BrowseActivity) view.getContext()).onContentTouched(e);
      return true;
    }
  }
}
