/*
 * Handles double tap and long press on the text-mode view: a double tap low on the screen pages
 * down, and a long press opens its context menu.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Standard on-touch gesture listener.
 */
final class TextModeGestureListener extends GestureDetector.SimpleOnGestureListener {

  final TextModeView view;

  TextModeGestureListener(final TextModeView t) {
    view = t;
  }

  @Override
  public boolean onDoubleTap(final MotionEvent e) {
    super.onDoubleTap(e);
    // The threshold is two thirds of the display height, e.g. 1280 px on a 1920 px display.
    final double heightSemi = view.getContext().getResources().getDisplayMetrics().heightPixels * 0.6667d;
    if (e.getY() > heightSemi) {
      view.pageDown(false);
    }
    return true;
  }

  @Override
  public void onLongPress(final MotionEvent e) {
    super.onLongPress(e);
    view.showContextMenuForChild(view.getRootView());
    view.activity.openContextMenu(view);
  }
}
