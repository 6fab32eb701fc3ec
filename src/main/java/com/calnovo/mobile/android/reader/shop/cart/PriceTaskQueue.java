package com.calnovo.mobile.android.reader.shop.cart;

import com.calnovo.mobile.android.reader.util.LimitedQueue;

import java.util.concurrent.TimeUnit;

/**
 * A Queue to use with price tasks; offer, add and put
 * go through the item methods of {@link LimitedQueue}.
 */
public final class PriceTaskQueue extends LimitedQueue {
		
	/**
	 * Routes the BlockingQueue entry points to LimitedQueue's item methods. The executor goes
	 * through offer when tasks are submitted.
	 */
	public final boolean offer(Object e) {
		return super.offerItem(e);
	}
	
	public final boolean offer(Object e, long timeout, TimeUnit tu) throws InterruptedException {		
		return super.offerItem(e, timeout, tu);
	}
	
	public final boolean add(Object e) {	
		if ( super.offerItem(e) ) { 
			return true;
		}
		else {
			// Keeps the Queue contract that add throws when the item is refused.
			throw new IllegalStateException("Deque full");
		}
	}
	
	public final void put(Object e) throws InterruptedException {
		super.putItem(e);
	}
}
