/*
 * Holds the arguments of a ThumbnailGridBuilder.populateGrid call, which registers this listener
 * when the root has no measured width yet. The same arguments are replayed once the layout next
 * changes.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

final class GridRelayoutListener implements View.OnLayoutChangeListener {
    
    final LinearLayout layout;
    final ArrayList items;
    final String label;
    final float textSize;
    final Context context;
    final int columns;
    final View.OnClickListener listener;
    
    GridRelayoutListener(LinearLayout newLayout, ArrayList newItems, String newLabel, float newTextSize, Context newContext, int newColumns, View.OnClickListener newListener) {
        layout = newLayout;
        items = newItems;
        label = newLabel;
        textSize = newTextSize;
        context = newContext;
        columns = newColumns;
        listener = newListener;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed before repopulating so it fires once. If the width is still zero, populateGrid
        // registers a fresh listener.
        layout.removeOnLayoutChangeListener(this);
        ThumbnailGridBuilder.populateGrid(items, layout, label, textSize, context, columns, listener);
    }

}
