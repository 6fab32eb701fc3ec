package com.calnovo.mobile.android.reader.soldebex;

/**
 * Page display modes.
 * 
 */
enum PageDisplayMode {
  /**
   * Display no pages.
   */
  NO_PAGES,
  /**
   * Display only left page.
   */
  LEFT_PAGE,
  /**
   * Display only right page.
   */
  RIGHT_PAGE,
  /**
   * Display both pages.
   */
  BOTH_PAGES
}
