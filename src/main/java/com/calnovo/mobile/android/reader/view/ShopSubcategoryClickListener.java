/*
 * Opens the shop buy page for a magazine tapped in a subcategory. It uses the same connection
 * check and null-tag rule as the section listener. Unlike that listener, it copies the
 * marketing_asset and shop_category_id extras from the activity's own intent onto the new intent.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.shop.cart.ShopMagazine;

final class ShopSubcategoryClickListener implements View.OnClickListener {
    private final ShopSubcategoryActivity activity;

    ShopSubcategoryClickListener( ShopSubcategoryActivity shopsubcategoryactivity ) {
        activity = shopsubcategoryactivity;
    }

    @Override
	public final void onClick(View view) {
        if(activity.checkHasConnectionOrShowOfflineMessage() ) {

            ShopMagazine shopmagazine = (ShopMagazine)view.getTag();

            if (shopmagazine != null)
            {
                String s = shopmagazine.getShopUrl();
                Intent intent = ActivityIntents.createShopBuyPageIntent(s);
                // The extra is read as a string array, so a value stored there under another type
                // arrives as null.
                intent.putExtra("marketing_asset", activity.getIntent().getStringArrayExtra("marketing_asset"));
                intent.putExtra("shop_category_id", activity.getIntent().getStringExtra("shop_category_id"));
                activity.startActivity(intent);
            }
        }
    }
}
