/*
 * Which page arrows loadPageDimensions lets the browse screen show: none, previous, next or both.
 */
package com.calnovo.mobile.android.reader.view;

enum PageDisplayMode
{
  NO_PAGES,
  LEFT_PAGE,
  RIGHT_PAGE,
  BOTH_PAGES
}
