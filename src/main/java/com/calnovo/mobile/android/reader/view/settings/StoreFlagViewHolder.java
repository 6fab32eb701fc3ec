/*
 * Caches one store row's label, flag image and radio button for StoreFlagAdapter's recycled views.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

final class StoreFlagViewHolder {
  public TextView title;
  public ImageView flagImage;
  public RadioButton radioButton;
}
