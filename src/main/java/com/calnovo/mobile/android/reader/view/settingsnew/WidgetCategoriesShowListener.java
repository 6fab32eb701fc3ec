/*
 * Fills the categories list each time the dialog shows, choosing between cached items and a fresh
 * load.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.DialogInterface;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;

import java.util.List;

final class WidgetCategoriesShowListener
implements DialogInterface.OnShowListener {


    final WidgetCategoriesDialog owner;


    WidgetCategoriesShowListener(final WidgetCategoriesDialog newOwner) {
        owner = newOwner;
    }


    @Override
    public final void onShow(final DialogInterface dialog) {
        // reuse display contents if they were already loaded
        ListView listview = (ListView) owner.dialog.findViewById(R.id.alarm_list);
        // On a reshowing of the cached dialog, the adapter already holds the loaded items. The
        // list is then rebuilt from them and the saved preference, discarding ticks left from a
        // cancelled session, without asking ShopManager again. The first showing registers the
        // callback and refreshes instead.
        if (listview.getAdapter() instanceof CheckableItemAdapter) {
            CheckableItemAdapter existing = (CheckableItemAdapter) listview.getAdapter();
            List categories = existing.getItems();
            owner.populateList(categories);
        } else {
            // list Categories available in the Shop
            ShopManager manager = ShopManager.getInstance();
            manager.addListener(owner.loadCallback);
            manager.refresh();
        }
    }


}
