/*
 * Runs on the UI thread for the table-of-contents activity and ignores every message while the
 * activity is finishing or paused. ArticlesLoaderThread posts what 0 here with an
 * ApiErrorException. Known errors go to ApiClient.handleError, and any other error shows an OK
 * dialog whose button closes the activity through FinishClickListener. What 1 dismisses the
 * progress dialog and fills the table of contents, and 2 and unknown codes do nothing.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class ArticlesHandler extends Handler {
    final TOCArticlesActivity activity;

    ArticlesHandler( TOCArticlesActivity articlesactivity ) {
        activity = articlesactivity;
    }

    @Override
    public final void handleMessage(Message message) {
    // A message that arrives while paused is dropped, not kept for later, so its result is lost.
    if (!activity.isFinishing() && !activity.isPaused())
        switch (message.what) {
            case 0:
                ApiErrorException apierrorexception = (ApiErrorException) message.obj;
                activity.dismissActivityProgressDialog();
                if (ApiErrorException.isKnownError(apierrorexception.getErrorMessage())) {
                    ApiClient.handleError(apierrorexception);
                } else {
                    DialogFactory localDialogFactory = new DialogFactory(activity);
                    FinishClickListener localFinishClickListener = new FinishClickListener(this);
                    localDialogFactory.buildCustomOkDialog(localFinishClickListener).showWhenActive(activity);
                }
                break;

            case 1:
                    activity.dismissActivityProgressDialog();
                    activity.populateToc();
                    break;

            case 2:
            default:
                    break;
            }
       }
}
