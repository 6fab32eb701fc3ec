/*
 * ViewPager listener for the shop main screen that, on page selection, logs the new position and
 * moves the page indicator to it; the scroll state and scroll offset callbacks are empty.
 */
package com.calnovo.mobile.android.reader.view;

final class ShopMainPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

  final ShopMainActivity activity;

  ShopMainPageChangeListener(final ShopMainActivity activity) {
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
    ShopMainActivity.log("onPageSelected() - position: " + position);
    activity.pageIndicator.setSelectedPage(position);
  }

}
