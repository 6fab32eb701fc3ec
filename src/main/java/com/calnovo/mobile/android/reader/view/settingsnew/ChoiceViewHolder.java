/*
 * Caches the icon, title and radio button views of one choice row, so ChoiceAdapter can fill
 * recycled rows without looking them up again.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

final class ChoiceViewHolder {


    final ChoiceAdapter owner;


    public ImageView imageView;
    public TextView titleView;
    public RadioButton radioButton;


    public ChoiceViewHolder(final ChoiceAdapter newOwner) {
        owner = newOwner;
    }


}
