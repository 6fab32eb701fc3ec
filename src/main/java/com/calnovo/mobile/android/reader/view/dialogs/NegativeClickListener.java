/*
 * Forwards the cancel button's view click to the dialog's negative DialogInterface listener,
 * passing the dialog and BUTTON2 as the button id.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements android.view.View.OnClickListener {
  final MessageDialog dialog;

  NegativeClickListener(MessageDialog dialog) {
      this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
      this.dialog.negativeListener.onClick(this.dialog, DialogInterface.BUTTON2);
  }
}
