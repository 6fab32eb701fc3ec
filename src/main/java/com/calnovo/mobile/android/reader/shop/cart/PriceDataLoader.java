/*
 * Queues price downloads for shop entities on a static single-thread executor backed by a
 * PriceTaskQueue. Each result goes to the caller's Handler as message 6, which ShopHandler turns
 * into a ShopInfo in the price cache. fetchPrice and cancelPending share one static lock, so
 * queueing and clearing never interleave.
 */
package com.calnovo.mobile.android.reader.shop.cart;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.model.IssueListResult;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A task that downloads price data for a given ShopEntity
 */
public class PriceDataLoader implements Runnable {
	private static final String TAG = PriceDataLoader.class.getSimpleName();
	/**
	 * With 3 the loop runs for i = 1, 2 and 3; after the third failure the task ends with no
	 * message sent.
	 */
	private static int MAX_TRIES = 3;
	private static int THREAD_COUNT = 1;

	private ShopEntity shopItem;	
	private Handler handler;	
	private static ThreadPoolExecutor executor;
	private static ReentrantLock lock = new ReentrantLock();
		
	
	private PriceDataLoader(ShopEntity passedIn, Handler h) {
		shopItem = passedIn;
		handler = h;		
	}
	
	static {
		lock.lock();
		try {
			// create/re-create queue/executor
			if ( executor == null || executor.isShutdown() ) {		
								
				executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(THREAD_COUNT);
				executor.setKeepAliveTime(5000, TimeUnit.MILLISECONDS);
				executor.allowCoreThreadTimeOut(true);
				
				PriceTaskQueue ptq = new PriceTaskQueue();
				
				// This pool, with one thread and tasks held in a PriceTaskQueue, is the one
				// fetchPrice submits to.
				executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 0, TimeUnit.MICROSECONDS, ptq);
			}	
		} finally {
			lock.unlock();				
		}
	}
	
	/**
	 * Run method
	 */
	@Override
	public void run() {

		// A null entity makes the task a no-op.
		if ( shopItem == null ) {
			return;
		}
		
		HashMap priceCache = ShopManager.getInstance().getPriceCache();
		// Entries already in the price cache under their shop URL are skipped, so no request is
		// made.
		if ( priceCache.containsKey(shopItem.getShopUrl()) ) {
			return;
		}
		
		int i = 1;
		for (; i<=MAX_TRIES; ++i) {
			
			try {
				
				IssueListResult ilr = ApiClient.fetchIssue(shopItem.getShopUrl());
				// 6 = price loaded
				Message m = handler.obtainMessage(6, ilr);
				handler.sendMessage(m);												
										
				// successful, stop retrying
				return;
				
			} catch (Exception e) {
				e.printStackTrace();
				// Waits one second before the next try, and also after the last one.
				SystemClock.sleep(1000);
			}			
		}
		
	}
	
	/** 
	 * Queues a task that downloads price data for the given shop item,
	 * only one Thread at a time is allowed to enter this critical section
	 */
	public static void fetchPrice(ShopEntity passedIn, Handler h) {		
				
		lock.lock();
		try {			
				PriceDataLoader pdl = new PriceDataLoader(passedIn, h);
				executor.execute(pdl);			
		} finally {
			lock.unlock();				
		}		
	}
	
	public static void cancelPending() {
		
		lock.lock();
		try {
			// purge drops cancelled tasks. The loop then takes each remaining task through
			// pollItem and removes it, stopping when pollItem returns null. A task already running
			// is not affected.
			executor.purge();
			
			// clear the queue
			while ( executor.getQueue().size() > 0 ) {					
								
				Runnable runnable = (Runnable) ((PriceTaskQueue) executor.getQueue()).pollItem();
				if ( runnable == null ) {
					break;
				}
								
				executor.remove(runnable);
							
			}	

		} finally {
			lock.unlock();				
		}		
	}
}
