package com.calnovo.mobile.android.reader.view.issue;

/**
 * Enum with view states.
 */
public enum ViewState {
  /**
   * the user is idle in fit-to-screen mode.
   */
  IDLE_FIT,
  /**
   * the user is idle in zoomed-in mode.
   */
  IDLE_ZOOMED,
  /**
   * the user is swiping between issue pages.
   */
  NAVIGATING,
  /**
   * the user is doing pinch-zoom on a page.
   */
  ZOOMING,
  /**
   * the user is dragging a zoomed-view around.
   */
  PANNING
}
