package com.calnovo.mobile.android.reader.view.dashboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.session.SessionManager;

/**
 * StaffPicksClickListener is a click listener that forwards to the Shop or Welcome pages
 */
final class StaffPicksClickListener implements View.OnClickListener {
    final StaffPicksView view;

    StaffPicksClickListener(StaffPicksView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be a ShopEntity. Untagged views ignore the click.
        ShopEntity shopItem = (ShopEntity) v.getTag();

        if (shopItem != null) {
            Intent intent;

            // A logged-in user goes straight to the product page of the shop URL. Otherwise the URL
            // is kept under "shopUrl" in the private "com.calnovo.prefs" file before the welcome
            // page opens.
            if (SessionManager.getInstance().getCurrentUser() != null) {
                // user is logged in, send directly to shop
                intent = ActivityIntents.createShopBuyPageIntent(shopItem.getShopUrl());
                view.getContext().startActivity(intent);
            } else {
                // remember the shop url and send user to the welcome page
                SharedPreferences prefs = view.getContext().getSharedPreferences(
                        "com.calnovo.prefs", 0);
                SharedPreferences.Editor prefsEditor = prefs.edit();

                prefsEditor.putString("shopUrl", shopItem.getShopUrl());
                // commit() writes synchronously, so the URL is stored before the welcome activity
                // is started.
                prefsEditor.commit();
                view.getContext().startActivity(ActivityIntents.welcomeIntent);
            }
        }
    }
}
