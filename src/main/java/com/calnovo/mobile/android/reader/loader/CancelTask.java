/*
 * Runnable that cancels a held ScheduledFuture and passes true, so a task that is already running
 * gets interrupted.
 */
package com.calnovo.mobile.android.reader.loader;

import java.util.concurrent.ScheduledFuture;

final class CancelTask implements Runnable {
  final IssueController loader;
  final ScheduledFuture future;

  CancelTask(IssueController loader, ScheduledFuture future) {
    this.loader = loader;
    this.future = future;
  }

  @Override
  public final void run() {
    future.cancel(true);
  }
}
