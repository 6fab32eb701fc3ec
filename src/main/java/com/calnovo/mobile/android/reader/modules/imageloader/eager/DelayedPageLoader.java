/*
 * Background daemon thread that replaces a displayed page with one decoded from its ImageResource
 * rather than thumbnails, after a delay. schedule stores the latest holder, its index and a
 * deadline, then wakes the thread; the thread takes the index, sleeps until the deadline and drops
 * the work if another schedule arrived meanwhile. If the page, or in zoomable mode its partner, is
 * not cached it queues the download and delivers nothing; otherwise it decodes the bitmap, wraps
 * it in a new holder that keeps the old neighbours, and hands it to EagerImageLoader.deliverPage.
 */
package com.calnovo.mobile.android.reader.modules.imageloader.eager;

import android.graphics.Bitmap;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ImageResource;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.view.issue.PageDrawable;
import com.calnovo.mobile.android.reader.view.issue.PageDrawableHolder;

final class DelayedPageLoader extends Thread {
	/**
	 * -1 means no request waits; run blocks until schedule stores a non-negative index.
	 */
	private int pageIndex = -1;
	final EagerImageLoader loader;
	private PageDrawableHolder page;
	/**
	 * Set by schedule and cleared when run takes a request; finding it true later means a newer
	 * request superseded the one in progress.
	 */
	private boolean pending;
	/**
	 * Absolute time in ms before which run will not start decoding.
	 */
	private long deadline;
	/**
	 * Whether the last decoded bitmap was a two-page spread; passed into the result holder.
	 */
	private boolean doublePage;
	private final long delay;

	public DelayedPageLoader(EagerImageLoader loader) {
		super();
		this.loader = loader;
		this.delay = 100;
		setDaemon(true);
		start();
	}

	public final void run() {
		do {
			int index;
			synchronized (this) {
				while (true) {
					if (pageIndex >= 0)
						break;
					try {
						wait();
					} catch (InterruptedException e) {
						e.getMessage();
					}
				}
				index = this.pageIndex;
				this.pageIndex = -1;
				this.pending = false;
			}

			// The deadline is reread on every 100 ms step, so a schedule that arrives during the
			// wait pushes the start back.
			while (System.currentTimeMillis() < this.deadline)
				try {
					sleep(100L);
				} catch (InterruptedException e) {
					e.getMessage();
				}
			// continue in this do-while jumps to the always-true condition, abandoning this
			// request; the newer index is then picked up straight away.
			if (this.pending)
				continue;
			// Already showing the high resolution image for this page and mode
			if ((this.page.isHighRes())
					&& (this.page.getCurrentIndex() == index)
					&& (this.page.isLandscape() == Entitlement.isZoomable()))
				continue;
			PageDrawable pageDrawable;
			Entitlement entitlement = this.page.getIssue();
			ImageResource res = ImageResource.of(index);
			// In zoomable mode the spread is index and index + 1, e.g. index 4 pairs with 5.
			ImageResource secondRes = ImageResource.of(index + 1);
			boolean zoomable = Entitlement.isZoomable();
			boolean needDownload = false;

			// Missing resources are queued for download and this round ends without a delivery;
			// another schedule call must retry once they are cached.
			if (!ResourcePaths.isResourceCached(entitlement, res)) {
				LibraryManager.getInstance().queueResource(entitlement, res);
				needDownload = true;
			}

			if ((zoomable)
					&& (!ResourcePaths.isResourceCached(entitlement, secondRes))) {
				LibraryManager.getInstance()
						.queueResource(entitlement, secondRes);
				needDownload = true;
			}
			if (!needDownload) {
				Bitmap bitmap;
				if (zoomable) {
					// For right-to-left issues the two resources are passed to loadSpreadImage in
					// swapped order.
					if (entitlement.isRightToLeft())
						bitmap = ResourceBitmapLoader.loadSpreadImage(
								entitlement, secondRes, res,
								this.page.getOptions());
					else
						bitmap = ResourceBitmapLoader.loadSpreadImage(
								entitlement, res, secondRes,
								this.page.getOptions());
					doublePage = true;
				} else {
					doublePage = false;
					bitmap = ResourceBitmapLoader.loadPageImage(entitlement,
							res, this.page.getOptions());
				}
				if (bitmap != null) {
					pageDrawable = new PageDrawable(index, bitmap,
							page.getSurfaceWidth(), page.getSurfaceHeight(),
							entitlement.getPageHotspots(index));
				} else
					pageDrawable = null;

			} else {
				pageDrawable = null;
			}
			// A failed decode or a pending download leaves the displayed holder untouched.
			if (pageDrawable == null) {
				continue;
			}
			// Only the current drawable is replaced; previous and next come from the scheduled
			// holder, and true is passed where PageRenderer passes false.
			PageDrawableHolder result = new PageDrawableHolder(this.page.getPrevious(),
					pageDrawable, this.page.getNext(), true, doublePage,
					this.page.getSurfaceHeight(),
					this.page.getSurfaceWidth(), this.page.getIssue(), index);
			// Checked again under the lock so a schedule that arrived during decoding discards
			// this result instead of overwriting page.
			synchronized (this) {
				if (this.pending)
					continue;
				this.page = result;
			}
			this.loader.deliverPage(result);
		} while (true);
	}

	public final synchronized void schedule(PageDrawableHolder holder, long delayMs) {
		this.page = holder;
		this.pageIndex = holder.getCurrentIndex();
		this.deadline = (delayMs + System.currentTimeMillis());
		this.pending = true;
		notifyAll();
	}

}
