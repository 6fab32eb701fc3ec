/*
 * Work queue for the thumbnail executor that keeps the backlog short by discarding the oldest
 * waiting task.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.util.LimitedQueue;

import java.util.concurrent.BlockingQueue;

final class BoundedThumbnailQueue extends LimitedQueue implements BlockingQueue {
	final PageThumbnailAdapter adapter;
	
	int maxBacklog = 12;
	
	BoundedThumbnailQueue(PageThumbnailAdapter adapter) {
		this.adapter = adapter;
	}
	
    @Override
    public final boolean offer(Object item) {
        // Once more than maxBacklog tasks wait, the oldest is evicted first. Returning true means
        // the executor never rejects a task for a full queue.
        if (super.size() > maxBacklog) {
        	super.evictOldest();
        }
        super.addItem(item);
        return true;
    }
}
