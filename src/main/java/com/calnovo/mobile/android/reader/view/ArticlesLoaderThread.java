/*
 * Selects the activity's issue through LibraryManager away from the UI thread. On
 * ApiErrorException it stops the activity from listening to the issue and posts the exception as
 * what 0 to uiHandler. It posts only while the activity is neither paused nor finishing and
 * uiHandler is not null. A successful selection posts nothing from here.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.library.LibraryManager;

final class ArticlesLoaderThread extends Thread {
    private final TOCArticlesActivity activity;

    ArticlesLoaderThread( TOCArticlesActivity articlesactivity ) {
        activity = articlesactivity;
    }

    @Override
	public final void run() {
        try {
            LibraryManager.getInstance().selectIssue(activity.issue2);
        } catch (ApiErrorException apierrorexception) {
            apierrorexception.printStackTrace();

            if (!activity.isPaused() && !activity.isFinishing() && activity.uiHandler != null) {
                activity.issue2.removeListener(activity);
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(0, apierrorexception));
            }
        }
    }
}
