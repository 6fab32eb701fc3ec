package com.calnovo.mobile.android.reader.util;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Blocking deque that the task queues of the thread pools extend. Subclasses override the
 * BlockingQueue entry points (offer, add, put) and reach the deque through the item methods here,
 * which go to its tail and head directly and so never call back into those overrides.
 */
public class LimitedQueue extends LinkedBlockingDeque {

	public final boolean offerItem(Object item) {
		return super.offerLast(item);
	}

	public final boolean offerItem(Object item, long timeout, TimeUnit unit) throws InterruptedException {
		return super.offerLast(item, timeout, unit);
	}

	public final void putItem(Object item) throws InterruptedException {
		super.putLast(item);
	}

	public final void addItem(Object item) {
		super.addLast(item);
	}

	public final void enqueue(Object item) {
		super.addLast(item);
	}

	public final Object pollItem() {
		return super.pollFirst();
	}

	public final Object evictOldest() {
		return super.removeFirst();
	}

	public final Object dequeue() {
		return super.removeFirst();
	}
}
