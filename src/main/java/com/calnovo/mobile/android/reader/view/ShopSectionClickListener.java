/*
 * Opens the shop buy page for a tapped shop section. Nothing happens when
 * checkHasConnectionOrShowOfflineMessage returns false. The tapped view must carry its ShopEntity
 * as its tag, and a view without one is ignored.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

final class ShopSectionClickListener implements View.OnClickListener {
    private final ShopSectionBaseActivity activity;

    ShopSectionClickListener( ShopSectionBaseActivity shopsectionbaseactivity ) {
        activity = shopsectionbaseactivity;
    }

    @Override
	public final void onClick(View view) {
        if(activity.checkHasConnectionOrShowOfflineMessage() ) {

            ShopEntity shopentity = (ShopEntity)view.getTag();

            if (shopentity != null)
            {
                // The entity's shop URL is the only data carried into the buy page intent.
                String s = shopentity.getShopUrl();
                activity.startActivity(ActivityIntents.createShopBuyPageIntent(s));
            }
        }
    }
}
