/*
 * Unregisters the load callback from ShopManager when the dialog is dismissed, so a listing that
 * arrives later doesn't fill a closed dialog's list.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.shop.cart.ShopManager;

final class WidgetCategoriesDismissListener
implements DialogInterface.OnDismissListener {


    final WidgetCategoriesDialog owner;


    WidgetCategoriesDismissListener(final WidgetCategoriesDialog newOwner) {
        owner = newOwner;
    }


    @Override
    public final void onDismiss(final DialogInterface dialog) {
        ShopManager manager = ShopManager.getInstance();
        manager.removeListener(owner.loadCallback);
    }


}
