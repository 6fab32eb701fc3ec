/*
 * Sends the form when the keyboard's Done action fires in the password field. Returning true
 * consumes that action; any other action returns false and keeps its default handling.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class FeedbackEditorListener
implements TextView.OnEditorActionListener {


    final FeedbackDialog owner;


    FeedbackEditorListener(final FeedbackDialog newOwner) {
        owner = newOwner;
    }


    @Override
    public final boolean onEditorAction(final TextView view,
                                        final int actionId, final KeyEvent event) {
        boolean consumed = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.sendFeedback();
            consumed = true;
        }

        return consumed;
    }


}
