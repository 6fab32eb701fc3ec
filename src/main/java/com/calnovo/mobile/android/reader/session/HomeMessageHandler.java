/*
 * A handler for home messages. On message 0 it reloads the review state, clears the review prompt,
 * asks SessionManager to request a review prompt through this handler and then broadcasts a widget
 * update. Code 1 gives either the service's error text or a no-issues text, codes 2 and 11 give
 * upgrade texts, and every other code goes to MessageHandler.
 */
package com.calnovo.mobile.android.reader.session;

import android.content.res.Resources;
import android.os.Message;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.ErrorInfo;

public class HomeMessageHandler extends MessageHandler {
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0:
                // The state is loaded before clearing and requesting, so those two calls act on
                // the current stored state.
                SessionManager.getInstance().loadReviewState();
                SessionManager.getInstance().clearReviewPrompt(false);
                // Passing this handler means any message from the prompt request comes back to
                // this handler.
                SessionManager.getInstance().requestReviewPrompt(this);
                SessionManager.broadcastWidgetUpdate();
                break;
        }
    }

    @Override
    public final String getMessageText(Message message) {
        final Resources resources = App.getContext().getResources();
        String text = null;

        switch (message.what) {
            case 1:
                // a refused sign-in carries the service's answer, whose error code names the text
                if (message.obj instanceof ErrorInfo) {
                    text = resources.getString(ApiErrorException.getResourceId(((ErrorInfo) message.obj).getMessage()));
                } else {
                    // Any other obj, including null, is treated as an empty stand with no issues.
                    text = resources.getString(R.string.no_issues_on_stand);
                }
                break;
            case 2:
                text = resources.getString(R.string.upgrade_consumed_message);
                break;
            case 11:
                text = resources.getString(R.string.tablet_upgrade_success_msg);
                break;
            default:
                text = super.getMessageText(message);
                break;
        }
        return text;
    }
}
