/*
 * Forwards taps on the feedback OK button to sendFeedback. Once attached, it replaces the button's
 * handler, so the tap doesn't close the dialog.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.view.View;

final class FeedbackSendClickListener
implements View.OnClickListener {


    final FeedbackDialog owner;


    FeedbackSendClickListener(final FeedbackDialog newOwner) {
        owner = newOwner;
    }


    @Override
    public final void onClick(final View view) {
        owner.sendFeedback();
    }


}
