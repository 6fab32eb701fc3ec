/*
 * Fetches the category list for one issue on a worker thread and reports the outcome to
 * DispatchHandler as a message code. Known API errors go to ApiClient.handleError and post
 * nothing. Other errors and a null response post 10, an unsupported app version posts 11, and an
 * unavailable system with code 0 posts 12. Anything else posts 2 with a PageBundle.
 */
package com.calnovo.mobile.android.reader.loader;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.CategoryResponse;

final class PageLoadTask implements Runnable {
  final IssueController loader;
    private final String issueId;

    public PageLoadTask(IssueController loader, String issueId) {
    this.loader = loader;

        this.issueId = issueId;
    }

  @Override
  public final void run() {
    // Cleared here on the worker thread, and again when the handler processes code 2 and refills
    // it.
    this.loader.pendingRequests.clear();
    CategoryResponse response;

    try {

      response = ApiClient.fetchCategories(issueId);

    } catch (ApiErrorException e) {
      e.printStackTrace();

      // Known errors are left to ApiClient's shared handling and produce no handler message; only
      // unknown ones post code 10.
      if (ApiErrorException.isKnownError(e.getErrorMessage())) {
        ApiClient.handleError(e);
      } else {
        // notify the listeners of the failure through the handler
        loader.handler.sendMessage(loader.handler.obtainMessage(10));
      }
      // The return is needed because response is still unassigned after the catch.
      return;
    }

    if (response == null) {
      // there was an error fetching the content
      // -> trigger an error event
      loader.handler.sendMessage(loader.handler.obtainMessage(10));
    } else if ("APP_VERSION_NOT_SUPPORTED".equals(response.getMessage())) {
      // the app version is not supported by the server
      loader.handler.sendMessage(loader.handler.obtainMessage(11));
    } else if ("SYSTEM_NOT_AVAILABLE".equals(response.getMessage())
            && response.getCode() == 0) {
      // server is unavailable
      loader.handler.sendMessage(loader.handler.obtainMessage(12));
    } else {
      // The issue id travels with the categories so the handler can discard them if a different
      // issue became active meanwhile.
      PageBundle bundle = new PageBundle(loader, issueId, response.getCategories());
      loader.handler.sendMessage(loader.handler.obtainMessage(2, bundle));
    }
  }
}
