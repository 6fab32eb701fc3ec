/*
 * Delivers messages posted by the loader's worker tasks to the IssueController's listeners, on the
 * thread whose Looper the handler was built with. The message code picks the callback: 2 and 3
 * deliver loaded pages, 10 to 12 report failure states, 13 and 14 report page changes, and 15 and
 * 16 report a result. Code 2 also rebuilds the controller's pendingRequests flags, which code 13
 * later reads at the cursor.
 */
package com.calnovo.mobile.android.reader.loader;

import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.session.SessionManager;

final class DispatchHandler extends Handler {
  final IssueController loader;

  DispatchHandler(IssueController loader) {
    this.loader = loader;
  }

  @Override
  public final void handleMessage(Message msg) {
    boolean param = false;
    msg.toString();
    switch (msg.what) {
      case 2: {
        PageBundle bundle = (PageBundle) msg.obj;
        String activeIssueId = SessionManager.getActiveNewsstandId();
        // ignore pages that belong to an issue which is no longer active
        if (activeIssueId != null && !activeIssueId.equalsIgnoreCase(bundle.issueId)) {
          break;
        }
        // The reset and clear come before the refill, so the flags match the new issue's article
        // count one for one.
        loader.reset();
        loader.pendingRequests.clear();
        // Sized from the first entry's articles, so five articles give five false flags; an empty
        // pages list makes get(0) throw.
        int size = ((IssueDetails) bundle.pages.get(0)).getArticles().size();
        for (int i = 0; i < size; i++) {
          loader.pendingRequests.add(false);
        }
        for (PageListener listener : loader.listenersOf(PageListener.class)) {
          listener.onPagesLoaded(bundle.pages);
        }
        break;
      }
      case 3: {
        IssueDetails page = (IssueDetails) msg.obj;
        for (PageListener listener : loader.listenersOf(PageListener.class)) {
          listener.onPageLoaded(page);
        }
        break;
      }
      case 10:
        for (PageListener listener : loader.listenersOf(PageListener.class)) {
          listener.onError2();
        }
        break;
      case 11:
        for (PageListener listener : loader.listenersOf(PageListener.class)) {
          listener.onVersionNotSupported();
        }
        break;
      case 12:
        for (PageListener listener : loader.listenersOf(PageListener.class)) {
          listener.onSystemUnavailable();
        }
        break;
      case 13:
        // PageIndexTask sets the cursor before it posts code 13; a cursor out of range drops the
        // message and no listener is called.
        if (loader.cursor >= 0 && loader.cursor < loader.pendingRequests.size()) {
          // A false flag at the cursor stops polling before the listeners hear of the change, and
          // a true flag leaves polling running.
          if (!(Boolean) loader.pendingRequests.get(loader.cursor)) {
            loader.stopPolling();
          }
          for (PageListener listener : loader.listenersOf(PageListener.class)) {
            listener.onPageChanged();
          }
        }
        break;
      case 14:
        for (PageListener listener : loader.listenersOf(PageListener.class)) {
          listener.onPageChanged();
        }
        break;
      case 15:
        // Code 15 reaches the shared loop with param true and code 16 with false, and msg.obj
        // carries the issue id string.
        param = true;
        // fall through

      case 16:
        for (ResultListener listener : loader.listenersOf(ResultListener.class)) {
          listener.onResult(param, (String) msg.obj);
        }
        break;
      default:
        super.handleMessage(msg);
        break;
    }
  }
}
