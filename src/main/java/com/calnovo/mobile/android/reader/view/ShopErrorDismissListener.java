/*
 * Closes the shop error dialog on click, then calls exitShop on the activity held by the given
 * ShopWebViewClient.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

/**
 * Listener for dismissing error dialog in the shop
 *
 */
final class ShopErrorDismissListener implements DialogInterface.OnClickListener {
  final ShopWebViewClient outer;
  ShopErrorDismissListener(ShopWebViewClient outer)
  {
    this.outer = outer;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.outer.activity.exitShop();
  }
}
