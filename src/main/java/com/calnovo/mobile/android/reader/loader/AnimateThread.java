/*
 * Runs IssueController.prepareEntry for one entry and target id on its own thread, so that work
 * stays off the thread that starts it.
 */
package com.calnovo.mobile.android.reader.loader;

final class AnimateThread extends Thread {
  final IssueController loader;
  final IssueEntry animation;
  final String targetId;

  AnimateThread(IssueController loader, IssueEntry animation, String targetId) {
    this.loader = loader;
    this.animation = animation;
    this.targetId = targetId;
  }

  @Override
  public final void run() {
    loader.prepareEntry(animation, targetId);
  }
}
