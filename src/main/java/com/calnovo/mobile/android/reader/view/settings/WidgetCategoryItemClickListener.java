/*
 * Toggles the tapped category's selection in the fragment's adapter; the fragment attaches this
 * listener only between onResume and onPause, after the adapter exists.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;
import android.widget.AdapterView;

final class WidgetCategoryItemClickListener implements AdapterView.OnItemClickListener
{
    final WidgetCategoryFragment fragment;

    WidgetCategoryItemClickListener(final WidgetCategoryFragment widgetCategoryFragment)
    {
        fragment = widgetCategoryFragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        fragment.adapter.toggleSelection(position);
    }
}
