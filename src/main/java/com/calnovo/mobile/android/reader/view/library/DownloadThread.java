/*
 * Calls selectIssue on the LibraryManager from its own thread and does nothing else;
 * ApiErrorException is the only exception handled.
 */
package com.calnovo.mobile.android.reader.view.library;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.content.Entitlement;

/**
 * Initializes the issue off the UI thread. Failures reach the adapter's handler as
 * message codes.
 */
final class DownloadThread extends Thread {
    final LibraryListAdapter owner;
    final LibraryManager downloader;
    final Entitlement item;

    DownloadThread(LibraryListAdapter adapter, LibraryManager downloadManager, Entitlement issue) {
        owner = adapter;
        downloader = downloadManager;
        item = issue;
    }

    @Override
    public final void run() {
        try {
            downloader.selectIssue(item);
        } catch (ApiErrorException e) {
            // For other failures the error code is mapped to a handler message: code 1 posts
            // message 4, code 12 posts message 12, and any other code posts message 1.
            if (ApiErrorException.isKnownError(e.getErrorMessage())) {
                // Known messages skip the code mapping entirely, so no handler message is sent for
                // them; initialization is stopped only if it is still running.
                ApiClient.handleError(e);
                    if(downloader.isInitializing())
                    {
                    downloader.stopInitialization();
                    }
                } else if (e.getErrorCode() == 1) {
                owner.handler.sendMessage(owner.handler.obtainMessage(4));
            } else if (e.getErrorCode() == 12) {
                owner.handler.sendMessage(owner.handler.obtainMessage(12));
            } else {
                owner.handler.sendMessage(owner.handler.obtainMessage(1));
            }
        }
    }
}
