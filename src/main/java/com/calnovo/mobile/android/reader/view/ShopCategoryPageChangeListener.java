/*
 * ViewPager listener that keeps the category screen's indicator group in step with the pager. It
 * handles only page selection, setting the indicator's selected index to the new position; the
 * scroll callbacks do nothing.
 */
package com.calnovo.mobile.android.reader.view;

final class ShopCategoryPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

  final ShopCategoryActivity activity;

  ShopCategoryPageChangeListener(final ShopCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPageScrollStateChanged(final int state) {
  }

  @Override
  public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
  }

  @Override
  public final void onPageSelected(final int position) {
    activity.indicatorGroup.setSelectedIndex(position);
  }

}
