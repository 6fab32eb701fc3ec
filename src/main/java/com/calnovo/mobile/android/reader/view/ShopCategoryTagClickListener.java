/*
 * Click listener that selects a category by the position stored as the clicked view's tag.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class ShopCategoryTagClickListener implements View.OnClickListener {

  final ShopCategoryActivity activity;

  ShopCategoryTagClickListener(final ShopCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    // The tag must be an Integer; a null tag throws a NullPointerException when unboxed.
    final Integer position = (Integer) view.getTag();
    activity.selectCategory(position.intValue());
  }

}
