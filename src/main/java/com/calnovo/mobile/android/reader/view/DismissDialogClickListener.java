/*
 * Dialog button listener that closes the dialog whichever button was pressed; the which argument
 * is ignored.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {

  final ShopBuyPageActivity.DialogCallback dialogActivity;

  DismissDialogClickListener(final ShopBuyPageActivity.DialogCallback dialogActivity) {
    this.dialogActivity = dialogActivity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
  }

}
