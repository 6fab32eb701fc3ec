/*
 * Records an Entitlement as the library's pending issue and then calls requestToc for it, on
 * whichever thread runs the task.
 */
package com.calnovo.mobile.android.reader.loader;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.LibraryManager;

final class PersistTask implements Runnable {
    final IssueController loader;
    final Entitlement page;

    PersistTask(IssueController loader, Entitlement page) {
        this.loader = loader;
        this.page = page;
    }

    @Override
    public final void run() {

        try {
            // The pending issue is set first; if setPendingIssue throws, requestToc is skipped.
            LibraryManager.getInstance().setPendingIssue(page);
            LibraryManager.getInstance().requestToc(page);

        } catch (ApiErrorException e) {
            e.printStackTrace();
            // Known errors go to ApiClient.handleError; others post code 10, which DispatchHandler
            // turns into onError2 for each PageListener.
            if (ApiErrorException.isKnownError(e.getErrorMessage())) {
                ApiClient.handleError(e);
            } else {
                loader.handler.sendMessage(loader.handler.obtainMessage(10));
            }
        }
    }
}
