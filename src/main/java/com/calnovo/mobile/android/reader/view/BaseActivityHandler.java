/*
 * Routes messages for a BaseActivity. Message 3000 opens the screen chosen by the activity's
 * mNextActivity, unless the session config marks the version unsupported. Message 3010 may show an
 * error dialog and then navigate in the same way. Other message types go to the default Handler
 * behaviour.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class BaseActivityHandler extends Handler {
    final BaseActivity activity;

    BaseActivityHandler(BaseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void handleMessage(Message msg) {
        // While the activity is paused every message is dropped, including unknown types, so
        // nothing navigates or opens a dialog in the background.
        if (!this.activity.isPaused()) {
            int msgType = msg.what;
            int msgValue = msg.arg1;
            switch (msgType) {
                case 3000:
                    if (SessionManager.getInstance().getConfig().versionNotSupported) {
                        this.activity.showVersionNotSupportDialog();
                        return;
                    }
                    // Values 0, 1, 2, 3 and 6 each pick a screen. Any other value, such as 4, does
                    // nothing.
                    switch (this.activity.mNextActivity) {
                        case 0:
                            this.activity.goShop();
                            return;
                        case 1:
                            this.activity.goInternationalStores();
                            return;
                        case 2:
                            this.activity.goForgotPassword();
                            return;
                        case 3:
                            this.activity.goLegal();
                            return;
                        case 6:
                            this.activity.goOfferActivity();
                            return;
                        default:
                            return;
                    }
                case 3010:
                    // arg1 is used as the string resource for the error text. A negative arg1
                    // skips the dialog, so arg1 = -1 goes straight to the connection check.
                    if (msgValue >= 0) {
                        new DialogFactory(this.activity).buildResourceListenerDialog(R.string.title_error, msgValue, new DialogCancelListener(this)).showWhenActive(this.activity);
                    }
                    // Navigation after an error needs both a connection and a loaded config, and
                    // only covers values 0, 3 and 6. With mNextActivity 1 or 2 the handler stops
                    // after the dialog.
                    if (DeviceInfo.hasConnection() && SessionManager.getInstance().getConfig() != null) {
                        switch (this.activity.mNextActivity) {
                            case 0:
                                this.activity.goShop();
                                return;
                            case 3:
                                this.activity.goLegal();
                                return;
                            case 6:
                                this.activity.goOfferActivity();
                                return;
                            default:
                                return;
                        }
                    } else {
                        return;
                    }
                default:
                    super.handleMessage(msg);
                    return;
            }
        }
    }
}
