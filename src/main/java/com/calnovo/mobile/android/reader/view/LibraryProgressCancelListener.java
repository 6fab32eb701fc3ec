/*
 * Dialog button listener that opens help through the stored DialogFactory and then cancels the
 * dialog.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class LibraryProgressCancelListener implements DialogInterface.OnClickListener
{
  final LibraryActivity activity;
  final DialogFactory   dialog;
  
  LibraryProgressCancelListener(LibraryActivity activity, DialogFactory dialog)
  {
    this.activity = activity;
    this.dialog   = dialog;
  }
  
  @Override
  public final void onClick(DialogInterface dialogInterface, int i)
  {
    // Help is opened before the cancel, so the dialog's cancel handling runs afterwards.
    dialog.openHelp();
    dialogInterface.cancel();
  }
}
