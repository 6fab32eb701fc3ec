/*
 * List item click listener that selects the category at the clicked adapter position in
 * ShopCategoryActivity; the view and row id are ignored.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.widget.AdapterView;

final class ShopCategoryItemClickListener implements AdapterView.OnItemClickListener {

  final ShopCategoryActivity activity;

  ShopCategoryItemClickListener(final ShopCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    activity.selectCategory(position);
  }

}
