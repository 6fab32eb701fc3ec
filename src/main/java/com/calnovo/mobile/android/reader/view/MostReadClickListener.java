/*
 * Opens the shop buy page for a tapped most-read item. The tapped view's tag holds its ShopEntity,
 * whose shop URL builds the intent, and views without a tag are ignored. The activity is started
 * from the MostReadView's context.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

final class MostReadClickListener implements View.OnClickListener {
    final MostReadView view;

    MostReadClickListener(MostReadView mostReadView) {
        this.view = mostReadView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShopEntity shopEntity = (ShopEntity) view.getTag();
        if (shopEntity != null) {
            this.view.getContext().startActivity(ActivityIntents.createShopBuyPageIntent(shopEntity.getShopUrl()));
        }
    }
}
