/*
 * Work queue for the image loader's thread pool that always accepts a task. Once it is past its
 * capacity, it dequeues an entry before adding the new one.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import com.calnovo.mobile.android.reader.util.LimitedQueue;

import java.util.concurrent.BlockingQueue;

public final class BoundedQueue extends LimitedQueue implements BlockingQueue{
    final BitmapLoader loader;
    int capacity = 64;
    
    public BoundedQueue(BitmapLoader loader) {
    	this.loader = loader;
    }
    
    @Override
    public final boolean offer(Object obj) {
        // With capacity 64, trimming starts only when size exceeds 64. At size 65 one entry is
        // dequeued and the new one enqueued, so the size stays at 65.
        if (super.size() > capacity) {
            super.dequeue();
        }
        super.enqueue(obj);
        // Always true, so the executor never sees the queue as full.
        return true;
    }
}
