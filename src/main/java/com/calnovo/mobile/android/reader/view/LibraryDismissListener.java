/*
 * Dialog button listener that closes its dialog with cancel(), which also fires any cancel
 * listener set on the dialog.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class LibraryDismissListener implements DialogInterface.OnClickListener
{
  final LibraryActivity activity;
  
  LibraryDismissListener(LibraryActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
