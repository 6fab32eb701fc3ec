/*
 * Posted after a pinch-zoom ends; sets the surface view's zoom state to IDLE_FIT when the document
 * fits width, else IDLE_ZOOMED.
 */
package com.calnovo.mobile.android.reader.view.issue;

final class StateResetTask implements Runnable {

  final SurfaceGestureListener owner;

  StateResetTask(final SurfaceGestureListener inner) {
    owner = inner;
  }

  @Override
  public void run() {
    if (owner.view.document.isFitWidth()) {
      owner.view.zoomState = ViewState.IDLE_FIT;
    } else {
      owner.view.zoomState = ViewState.IDLE_ZOOMED;
    }
  }
}
