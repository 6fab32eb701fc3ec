/*
 * Toggles the text-mode action bar on single taps away from the layout's edges, and uses a flag to
 * drop the single tap that follows a double tap.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calnovo.mobile.android.reader.view.IssueTextModeActivity;

/**
 * Simple tap/doubletap listener.
 */
final class TextModeTapListener extends GestureDetector.SimpleOnGestureListener {

  final TextModeLayout layout;

  private boolean ignoreTap;

  TextModeTapListener(final TextModeLayout t) {
    ignoreTap = false;
    layout = t;
  }

  @Override
  public boolean onSingleTapConfirmed(final MotionEvent e) {

    if (!ignoreTap) {

      // Taps within 54 px of the top or bottom edge are ignored.
      if (e.getY() > 54 && e.getY() < layout.height - 54) {
        ((IssueTextModeActivity) layout.getContext()).toggleActionBar();
        return true;
      }

    } else {
      // The flag is cleared so only one tap is swallowed.
      ignoreTap = false;
    }
    return false;
  }

  @Override
  public boolean onDoubleTap(final MotionEvent e) {
    // Swallow the next confirmed single tap.
    ignoreTap = true;
    return true;
  }
}
