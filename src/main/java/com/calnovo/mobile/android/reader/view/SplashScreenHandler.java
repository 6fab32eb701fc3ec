/*
 * Routes session events for the splash screen by message code and passes unknown codes to
 * HomeMessageHandler. Codes 0, 1 and 2 post the activity's launchRunnable and call
 * clearReviewPrompt(false); only 0 sets retryPending and may start a config load. Codes 7 and 10
 * call restoreUser, and 10 first shows a service-unavailable dialog. Code 59 shows the review
 * prompt, whose buttons send 60, and 60 continues through routeFromIntent.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Message;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

final class SplashScreenHandler extends HomeMessageHandler {
    final SplashScreenActivity activity;

    SplashScreenHandler( SplashScreenActivity splashscreenactivity ) {
        activity = splashscreenactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
            case 7:
                SessionManager.getInstance().restoreUser(activity.sessionListener);
                break;
             // Although default sits in the middle of the switch, it still matches only codes that
             // have no case of their own.
             default:
                 super.handleMessage(message);
                break;

            case 10:
                (new DialogFactory(activity)).buildResourceMessageDialog(R.string.service_unavailable).showWhenActive(activity);
                SessionManager.getInstance().restoreUser(activity.sessionListener);
                break;

            case 1:
                activity.retryPending = false;
                post(activity.launchRunnable);
                SessionManager.getInstance().clearReviewPrompt(false);
                break;

            case 2:
                activity.retryPending = false;
                post(activity.launchRunnable);
                SessionManager.getInstance().clearReviewPrompt(false);
                break;

            case 0:
                // Unlike 1 and 2, code 0 marks a retry as pending before the launch runnable is
                // posted.
                activity.retryPending = true;
                post(activity.launchRunnable);
                SessionManager.getInstance().clearReviewPrompt(false);
                if(DeviceInfo.hasConnection() && SessionManager.getInstance().needsConfigLoad(false))
                    SessionManager.getInstance().loadConfigAsync();
                break;

            case 59:
                SessionManager.getInstance().incrementReviewPrompts();

                MessageDialog messagedialog = (new DialogFactory(activity)).buildPromptDialog(new RateAppClickListener(activity), new ExitClickListener(activity));

                messagedialog.showWhenActive(activity);

                // The dismiss listener runs routeFromIntent whenever the prompt closes, in
                // addition to the what 60 that its buttons send.
                messagedialog.setOnDismissListener(new SplashHandlerDismissListener(this));

                break;

            case 60:
                activity.routeFromIntent();
                break;
        }
    }
}
