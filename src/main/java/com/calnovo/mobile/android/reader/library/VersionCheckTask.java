/*
 * Checks with the API whether this app version is still accepted and turns the result into one
 * message on the manager's handler, where MessageHandler acts on it. Nothing is posted when no
 * user is signed in. No network, or an API error that is not known, posts 2. A known error goes to
 * the shared error handling and posts nothing. The "APP_VERSION_NOT_SUPPORTED" message posts 10,
 * and "SYSTEM_NOT_AVAILABLE" with code 0 posts 11. Any other response, including null, posts 1,
 * which makes MessageHandler load the library from the database.
 */
package com.calnovo.mobile.android.reader.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.LibraryResponse;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;

/**
 * The task to check whether app should still be supported or not.
 */
final class VersionCheckTask implements Runnable {
    final LibraryManager manager;

    VersionCheckTask(LibraryManager manager) {
        this.manager = manager;
    }

    @SuppressWarnings({
            "PMD.AvoidCatchingThrowable", "PMD.SignatureDeclareThrowsException"
    })
    @Override
    public final void run() {
        UserCredentials credentials = SessionManager.getInstance().getCurrentUser();
        if(credentials != null) {
            // getActiveNetworkInfo returns null when there is no active network, which the next
            // line treats as no connection.
            NetworkInfo ni = ((ConnectivityManager) App.getContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (ni == null || (!ni.isConnected())) { // No network connection available
                manager.handler.sendMessage(manager.handler.obtainMessage(2));
            } else {
                LibraryResponse response = null;
                try {
                    // The version check is given the user's provider and the manager's database.
                    response = ApiClient.checkAppVersion(credentials.getProvider(), manager.database);
                }
                catch(ApiErrorException e) {
                    e.printStackTrace();
                    if (ApiErrorException.isKnownError(e.getErrorMessage())) {
                        ApiClient.handleApiError(e);
                        // A known error is left to the shared handling alone, so no message
                        // reaches the observers.
                        return;
                    }
                    manager.handler.sendMessage(manager.handler.obtainMessage(2));
                    return;
                }

                if (response != null && "APP_VERSION_NOT_SUPPORTED".equals(response.getMessage())) {
                    manager.handler.sendMessage(manager.handler.obtainMessage(10));
                } else if (response != null && "SYSTEM_NOT_AVAILABLE".equals(response.getMessage()) && response.getCode() == 0) {
                    manager.handler.sendMessage(manager.handler.obtainMessage(11));
                } else {
                    // Also reached when the response is null or carries any other message.
                    manager.handler.sendMessage(manager.handler.obtainMessage(1));
                }
            }
        }
    }
}
