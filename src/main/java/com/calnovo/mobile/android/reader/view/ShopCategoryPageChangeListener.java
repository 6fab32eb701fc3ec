package com.calnovo.mobile.android.reader.view;

final class ShopCategoryPageChangeListener implements android.support.v4.view.bb {

  final ShopCategoryActivity activity;

  ShopCategoryPageChangeListener(final ShopCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void b(final int state) {
  }

  @Override
  public final void a(final int position, final float positionOffset) {
  }

  /**
   * Only this callback acts. It passes the position on to indicatorGroup.
   */
  @Override
  public final void a(final int position) {
    activity.indicatorGroup.a(position);
  }

}
