/*
 * Asks the controller for the next index and, when it is not negative, stores it as the cursor and
 * posts code 13 to the handler.
 */
package com.calnovo.mobile.android.reader.loader;

final class PageIndexTask implements Runnable {
	final IssueController loader;

		public PageIndexTask(IssueController loader) {
		this.loader = loader;
	}
		
	@Override
	public final void run() {
		int idx = loader.nextIndex();

		if (idx >= 0) {
      // The cursor is written before the message is posted, so the handler reads the new value
      // when it handles code 13.
      this.loader.cursor = idx;
			// post a message that will call listeners
			loader.handler.sendMessage(loader.handler.obtainMessage(13));
		}
	}
}
