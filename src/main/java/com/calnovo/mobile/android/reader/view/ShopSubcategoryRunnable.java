/*
 * A Runnable that asks ShopManager to load the publication for the activity's subcategoryId and
 * subcategoryUrl, passing the activity itself along; the thread it runs on depends on who posts
 * it.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.shop.cart.ShopManager;

final class ShopSubcategoryRunnable implements Runnable {
    private final ShopSubcategoryActivity activity;

    ShopSubcategoryRunnable( ShopSubcategoryActivity shopsubcategoryactivity ) {
        activity = shopsubcategoryactivity;
    }

    @Override
    public final void run() {
        ShopManager.getInstance().loadPublication(activity, activity.subcategoryId, activity.subcategoryUrl);
    }
}
