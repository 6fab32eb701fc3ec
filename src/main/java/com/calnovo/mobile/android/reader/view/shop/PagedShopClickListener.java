/*
 * Click handler for magazine cells in a paged shop view. It reads the ShopMagazine stored as the
 * clicked view's tag and, when the device is online, opens that magazine's buy page.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.shop.cart.ShopMagazine;
import com.calnovo.mobile.android.reader.view.BaseActivity;

final class PagedShopClickListener implements View.OnClickListener {
    final PagedShopMagazineView view;

    PagedShopClickListener(PagedShopMagazineView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        (new Handler()).sendEmptyMessage(-1);
        ShopMagazine magazine = (ShopMagazine)clicked.getTag();
        BaseActivity activity = (BaseActivity)this.view.getContext();
        // A cell without a tag gives null and the click is ignored. The connectivity check runs
        // last, so its offline message shows only for a real magazine.
        if (magazine != null && activity != null && activity.checkHasConnectionOrShowOfflineMessage()) {
            Intent intent = ActivityIntents.createShopBuyPageIntent(magazine.getShopUrl());
            this.view.getContext().startActivity(intent);
        }

    }
}
