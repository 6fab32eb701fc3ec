/*
 * Sends an issue's statistics to the API for the signed-in user, as a Runnable. Nothing is sent
 * when no user is signed in. An ApiErrorException goes to the shared API error handling only when
 * its message is a known error; any other one is dropped without reaching the caller.
 */
package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;

/**
 * Reports the statistics of an issue for the current user.
 */
final class IssueStatsTask implements Runnable {
    final LibraryManager manager;
    final Entitlement issue;

    IssueStatsTask(LibraryManager manager, Entitlement issue) {
        this.manager = manager;
        this.issue = issue;
    }

    @SuppressWarnings({
            "PMD.AvoidCatchingThrowable", "PMD.SignatureDeclareThrowsException"
    })
    @Override
    public final void run() {
        try {
            UserCredentials credentials = SessionManager.getInstance().getCurrentUser();
            if(credentials != null) {
                // The user id and provider come from the session, and the publication and issue
                // ids come from the issue given at construction.
                ApiClient.reportIssueStats(credentials.getUserId(), credentials.getProvider(), issue.getPubId(), issue.getIssueId());
            }
        } catch (ApiErrorException e) {
            if (ApiErrorException.isKnownError(e.getErrorMessage())) {
                ApiClient.handleApiError(e);
            }

            getClass().getName();
        }
    }
}
