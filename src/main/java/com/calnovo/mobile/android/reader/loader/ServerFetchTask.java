package com.calnovo.mobile.android.reader.loader;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.CategoryResponse;

/**
 * Fetches one category of an issue and posts it as message 3, or posts 10, 11 or 12 on failure.
 */
final class ServerFetchTask implements Runnable {
  final IssueController loader;
  final String issueId;
  final String pageId;

  ServerFetchTask(IssueController loader, String issueId, String pageId) {
    this.loader = loader;
    this.issueId = issueId;
    this.pageId = pageId;
  }

  @Override
  public final void run() {

    CategoryResponse response;

    try {
      response = ApiClient.fetchCategory(issueId, pageId);
    } catch (ApiErrorException e) {
      e.printStackTrace();

      // Known errors are left to ApiClient, and listeners get no message for them.
      if (ApiErrorException.isKnownError(e.getErrorMessage())) {
        ApiClient.handleError(e);
      } else {
        // notify the listeners of the failure through the handler
        loader.handler.sendMessage(loader.handler.obtainMessage(10));
      }
      return;
    }

    // SYSTEM_NOT_AVAILABLE counts only with code 0. With any other code, the response goes to the
    // last branch.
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
      // Only the first category of the response is delivered.
      loader.handler.sendMessage(loader.handler.obtainMessage(3, response.getCategories().get(0)));
    }


  }
}
