/*
 * Saves the ticked categories of the widget dialog when OK is pressed, then asks for a widget
 * update.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;
import com.calnovo.mobile.android.reader.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

final class WidgetCategoriesSaveListener
implements DialogInterface.OnClickListener {


    final WidgetCategoriesDialog owner;


    WidgetCategoriesSaveListener(final WidgetCategoriesDialog newOwner) {
        owner = newOwner;
    }


    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // collect selected categories
        ListView listview = (ListView) owner.dialog.findViewById(R.id.alarm_list);
        // Every row up to getCount is examined, and rows missing from the sparse array read as
        // false, so they are skipped.
        SparseBooleanArray checked = listview.getCheckedItemPositions();
        // Ids are joined with semicolons, the format populateList splits. For example, ids 3 and
        // 12 become 3;12, and with nothing ticked an empty string is stored.
        List<String> selected = new ArrayList<String>();
        for (int i = 0; i < listview.getCount(); i++) {
            if (checked.get(i)) {
                ShopPriceInfo category = (ShopPriceInfo) listview.getItemAtPosition(i);
                selected.add(category.getId());
            }
        }
        // cache the selection
        App.cacheSharedPreference("WidgetCategories", TextUtils.join(";", selected));
        // update the widget
        SessionManager.broadcastWidgetUpdate();
    }


}
