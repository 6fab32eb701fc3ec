/*
 * A message handler for account screens: on message 3 it starts an asynchronous config load when
 * SessionManager reports one is needed. It maps message codes 4, 12, 13, 15, 16 and 17 to account
 * texts and passes every other code to MessageHandler, which returns null for codes it does not
 * know.
 */
package com.calnovo.mobile.android.reader.session;

import android.content.res.Resources;
import android.os.Message;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;

public class AccountMessageHandler extends MessageHandler {
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 3:
                // The false argument is passed through to needsConfigLoad; the load starts only
                // when that check says so, so repeated message 3 deliveries need not each trigger
                // a load.
                if (SessionManager.getInstance().needsConfigLoad(false)) {
                    SessionManager.getInstance().loadConfigAsync();
                }
                break;
        }
    }

    @Override
    public final String getMessageText(Message message) {
        final Resources resources = App.getContext().getResources();
        String text = null;

        switch (message.what) {
            case 4:
                text = resources.getString(R.string.account_sign_in_failed);
                break;
            // Codes 12 and 13 give the same texts as the base class, so overriding them here
            // changes nothing.
            case 12:
                text = resources.getString(R.string.failed);
                break;
            case 13:
                text = resources.getString(R.string.no_internet);
                break;
            case 15:
                text = resources.getString(R.string.account_email_invalid);
                break;
            case 16:
                text = resources.getString(R.string.account_new_password_invalid);
                break;
            case 17:
                text = resources.getString(R.string.password_confirm_mismatch);
                break;
            // Codes 10 and 14 still reach the base mapping through this branch.
            default:
                text = super.getMessageText(message);
                break;
        }
        return text;
    }
}
