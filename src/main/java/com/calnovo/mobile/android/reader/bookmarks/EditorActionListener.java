/*
 * Treats the keyboard's done action like the rename button, saving and dismissing and returning
 * true to consume the event; any other action returns false so the text field handles it normally.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final EditBookmarkDialog dialog;

    EditorActionListener(EditBookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dialog.saveBookmark();
            dialog.dismiss();
            result = true;
        }
        return result;
    }
}
