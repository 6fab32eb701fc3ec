/*
 * Click handler for marketing banners. It reads ShopDetails from the clicked view's tag, builds an
 * intent for a product page or a category, records a banner click, and starts the activity from
 * the view's context.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;
import com.calnovo.mobile.android.reader.shop.cart.ShopDetails;

final class ShopItemClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        ShopDetails details = (ShopDetails)view.getTag();
        // A banner with no tag or no target URL does nothing.
        if (details != null && details.getTargetUrl() != null) {
            Intent intent;
            // A publication id opens its product page. Otherwise the URL is a category: a category
            // screen on tablets, a category list on phones. The last analytics argument is true
            // only for categories.
            if (details.getPublicationId() != null) {
                intent = ActivityIntents.createShopBuyPageIntent(details.getTargetUrl());
                AnalyticsEvents.trackBannerClick(details.getId(), details.getPublicationId(), false);
            } else {
                if (DeviceInfo.isTablet()) {
                    // Tablets pass null as the second argument and carry the category id again as
                    // the "shop_category_id" extra. Phones pass an empty string instead.
                    intent = ActivityIntents.createShopCategoryIntent(details.getCategoryId(), null, details.getTargetUrl());
                    intent.putExtra("shop_category_id", details.getCategoryId());
                } else {
                    intent = ActivityIntents.createShopCategoryIntent(details.getCategoryId(), "", details.getTargetUrl());
                }

                AnalyticsEvents.trackBannerClick(details.getId(), details.getCategoryId(), true);
            }

            // Every branch tags the intent with the banner id. The view's context must be an
            // Activity, or the cast throws.
            intent.putExtra("marketing_asset", details.getId());
            ((Activity)view.getContext()).startActivity(intent);
        }

    }
}
