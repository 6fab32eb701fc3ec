/*
 * Fills the categories dialog from the child categories of the loaded storefront result, then
 * unregisters itself so later ShopManager refreshes don't repopulate the list. The raw List is
 * passed on as the typed list that populateList expects.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import com.calnovo.mobile.android.reader.shop.cart.ListingListener;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.api.model.StorefrontResult;

import java.util.List;

final class WidgetCategoriesLoadCallback
implements ListingListener {


    final WidgetCategoriesDialog owner;


    WidgetCategoriesLoadCallback(final WidgetCategoriesDialog newOwner) {
        owner = newOwner;
    }


    @Override
    public final void onListingLoaded(final StorefrontResult result) {
        List categories = result.getChildCategories();
        owner.populateList(categories);
        // don't obtain these categories again
        ShopManager manager = ShopManager.getInstance();
        manager.removeListener(this);
    }


}
