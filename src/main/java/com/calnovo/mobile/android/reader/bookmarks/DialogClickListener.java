/*
 * Handles both buttons of the edit dialog. The positive button saves the new name first, and then
 * either button hides the soft keyboard and dismisses the dialog.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final EditBookmarkDialog dialog;

    DialogClickListener(EditBookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            // The positive button is the rename button. The negative button only closes the
            // dialog.
            case DialogInterface.BUTTON_POSITIVE:
                dialog.saveBookmark();
                break;
            default:
                break;
        }
        // Hidden explicitly because EditBookmarkDialog asks for the keyboard to be shown when the
        // dialog opens.
        InputMethodManager imm = (InputMethodManager) dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog.editText.getWindowToken(), 0);
        dialogInterface.dismiss();
    }
}
