/*
 * Caches a category row's label and checkbox for SelectableCategoryAdapter's recycled rows.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.widget.CheckBox;
import android.widget.TextView;

final class CategoryViewHolder {
  public TextView title;
  public CheckBox checkBox;
}
