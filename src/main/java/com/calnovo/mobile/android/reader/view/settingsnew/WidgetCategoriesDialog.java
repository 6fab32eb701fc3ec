/*
 * Lets the user choose which shop categories a widget shows. On show, the show listener either
 * reuses the items already in the list's adapter or registers loadCallback with ShopManager and
 * refreshes. Both paths end in populateList, which installs a new adapter and ticks the categories
 * saved under WidgetCategories. OK runs the save listener, which writes the ticked ids and updates
 * the widget, and dismissing the dialog unregisters loadCallback.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.shop.cart.ListingListener;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;

import java.util.List;

public final class WidgetCategoriesDialog
extends CachedDialog {


    /**
     * Package-private so the listener classes, which get this dialog as their owner, can reach
     * them.
     */
    DialogInterface.OnDismissListener dismissListener;
    DialogInterface.OnShowListener showListener;
    DialogInterface.OnClickListener saveClickListener;
    ListingListener loadCallback;
    AdapterView.OnItemClickListener itemClickListener;


    public WidgetCategoriesDialog() {
        dismissListener = new WidgetCategoriesDismissListener(this);
        showListener = new WidgetCategoriesShowListener(this);
        saveClickListener = new WidgetCategoriesSaveListener(this);
        loadCallback = new WidgetCategoriesLoadCallback(this);
        itemClickListener = new WidgetCategoriesItemListener(this);
    }


    @Override
    protected final AlertDialog createDialog(final Context context) {
    	/*
		 * Options dialog
		 */
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.home_screen_dialog_title);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.settings_dialog_widget_categories, null);
        builder.setView(view);
        // Cancel has no listener, so closing the dialog that way leaves the saved preference
        // unchanged.
        builder.setPositiveButton(android.R.string.ok, saveClickListener);
        builder.setNegativeButton(android.R.string.cancel, null);

        // configure
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(showListener);
        dialog.setOnDismissListener(dismissListener);

        return dialog;
    }


    final void populateList(final List<ShopPriceInfo> categories) {
        // set adapter
        ListView listview = (ListView) dialog.findViewById(R.id.alarm_list);
        // A fresh adapter is set on every call, and every row's check is then set explicitly from
        // the saved string, so unsaved earlier taps don't survive.
        listview.setAdapter(new CheckableItemAdapter(this, dialog.getContext(),
                                                     android.R.layout.simple_list_item_1, categories));

        // prepare checks
        String saved = App.loadSharedPreference("WidgetCategories", "");
        // Saved ids are joined by semicolons. For example, a saved 7;12 with category ids 3, 7 and
        // 12 gives the checks false, true, true.
        String[] tmp = saved.split(";");
        boolean[] checked = new boolean[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            String id = categories.get(i).getId();
            for (int c = 0; c < tmp.length; c++) {
                if (tmp[c].equals(id)) {
                    checked[i] = true;
                    break;
                }
            }
        }

        // check relevant items
        for (int i = 0; i < checked.length; i++) {
            listview.setItemChecked(i, checked[i]);
        }

        listview.setOnItemClickListener(itemClickListener);
    }


}
