package com.calnovo.mobile.android.reader.view;

final class ShopMainPageChangeListener implements android.support.v4.view.bb {

  final ShopMainActivity activity;

  ShopMainPageChangeListener(final ShopMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void b(final int state) {
  }

  @Override
  public final void a(final int position, final float positionOffset) {
  }

  @Override
  public final void a(final int position) {
    // Logs the position, then passes it on to pageIndicator.
    ShopMainActivity.log("onPageSelected() - position: " + position);
    activity.pageIndicator.a(position);
  }

}
