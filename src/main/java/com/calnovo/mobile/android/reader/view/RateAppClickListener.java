/*
 * The positive button of the splash screen's review prompt. It sends what 60 to sessionListener,
 * calls SessionManager's openMarketRating and markReviewed, and dismisses the dialog. If any of
 * these throws, it dismisses the dialog and shows a single-action dialog whose button is an
 * ExitClickListener.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.session.SessionManager;

final class RateAppClickListener implements DialogInterface.OnClickListener {
    private final SplashScreenActivity activity;

    RateAppClickListener( SplashScreenActivity splashscreenactivity ) {
        activity = splashscreenactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        try {

                    activity.sessionListener.sendMessage(activity.sessionListener.obtainMessage(60));
                    SessionManager.getInstance().openMarketRating();
                    SessionManager.getInstance().markReviewed();
                    dialoginterface.dismiss();

        } catch (Exception e1) {
            dialoginterface.dismiss();
            e1.printStackTrace();

            (new DialogFactory(activity)).buildSingleActionDialog(new ExitClickListener(activity)).showWhenActive(activity);
        }
        finally {
            // Runs on both paths, so the splash activity finishes even right after the error
            // dialog is shown.
            activity.finish();
        }
    }
}
