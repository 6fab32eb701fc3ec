/*
 * Per-row cache of the label view and the position it last showed.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.widget.TextView;

public final class StringRowHolder {
    TextView label;
    int position;
}
