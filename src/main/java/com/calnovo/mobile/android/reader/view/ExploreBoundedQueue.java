package com.calnovo.mobile.android.reader.view;

import java.util.concurrent.BlockingQueue;

import com.calnovo.mobile.android.reader.util.LimitedQueue;

/**
 * Queue that drops its oldest element before adding a new one once it holds
 * more than maxSize elements
 */
public final class ExploreBoundedQueue extends LimitedQueue implements BlockingQueue
{
	/// Size above which the oldest element is dropped
	int maxSize = 12;

	//-----------------------------------------
	// METHODS
	//-----------------------------------------
	
	@Override
	public final boolean offer(Object object) {
		int size = super.size();
		// Drops only while size exceeds maxSize, so with 12 the queue grows to 13 and then holds
		// there.
		if (size > maxSize) {
				super.removeFirst();
		}
						
		super.addLast(object);
		return true;
	}

}
