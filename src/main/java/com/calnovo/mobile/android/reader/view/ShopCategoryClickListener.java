/*
 * Click listener that forwards every click, along with the clicked view, to the category
 * activity's onCategoryClick.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class ShopCategoryClickListener implements View.OnClickListener {

  final ShopCategoryActivity activity;

  ShopCategoryClickListener(final ShopCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    activity.onCategoryClick(view);
  }

}
