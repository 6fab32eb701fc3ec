/*
 * Click handler that opens the share flow for the product shown on a ShopBuyPageActivity. It packs
 * the activity's subtitle, price, title, cover URL, currency, product id and SKU into one
 * ShareContent. On a smartphone that content goes to a separate activity; on a tablet it goes to a
 * ShareDialog shown in a fragment transaction.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.gigya.ShareContent;
import com.calnovo.mobile.android.reader.gigya.ShareDialog;

final class BuyPageShareClickListener implements View.OnClickListener {

  final ShopBuyPageActivity activity;

  BuyPageShareClickListener(final ShopBuyPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    // The activity's fields are read at click time, so the shared content reflects whatever the
    // activity holds at that moment.
    final ShareContent sc = new ShareContent(activity.householdSubtitle, activity.priceText,
        activity.titleText, activity.coverUrl, activity.priceCurrency, activity.productId,
        activity.skuId);
    // On a smartphone sharing runs as its own activity, with the content passed under the
    // "post_id" extra.
    if (!DeviceInfo.isTablet()) {
      final Intent i = new Intent(activity, ProviderListSmartphoneActivity.class);
      i.putExtra("post_id", sc);
      activity.startActivity(i);
    } else {
      final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      // The back stack entry lets the Back key pop this transaction.
      ft.addToBackStack(null);
      final ShareDialog f = new ShareDialog(sc);
      f.show(ft, null);
    }
  }

}
