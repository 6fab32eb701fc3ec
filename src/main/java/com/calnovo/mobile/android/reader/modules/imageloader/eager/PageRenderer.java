/*
 * Daemon thread that turns a requested PageDrawableHolder into a three-slot window (previous,
 * current, next) of thumbnail drawables. requestLoad stores the holder, flags any pass in progress
 * as cancelled and records the issue's current page; run wakes, compares that page with the
 * holder's current index, reuses drawables the holder already has when the window only moved by
 * one or two steps, and loads the rest. Unless cancelled midway, it delivers either a new holder
 * or the old one resized to EagerImageLoader, then schedules the delayed preloader for it.
 */
package com.calnovo.mobile.android.reader.modules.imageloader.eager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.view.issue.PageDrawable;
import com.calnovo.mobile.android.reader.view.issue.PageDrawableHolder;

final class PageRenderer extends Thread {
	/**
	 * Set by requestLoad and checked after each slot load so a newer request abandons the current
	 * window; volatile because it is written under the lock by another thread but also read
	 * outside it.
	 */
	protected volatile boolean cancelled;
	final EagerImageLoader loader;
	/**
	 * -1 means idle; requestLoad sets it to the page to render.
	 */
	private int pendingIndex = -1;
	/**
	 * Holder from the latest requestLoad; run and loadDrawable read the issue, surface size and
	 * decode options from it.
	 */
	private PageDrawableHolder state;

	/**
	 * Working slots filled during one pass and cleared after delivery.
	 */
	private PageDrawable leftPage;
	private PageDrawable centerPage;
	private PageDrawable rightPage;

	/**
	 * Index and spread mode of the last pass that finished without cancellation, used to build the
	 * new holder.
	 */
	private int lastIndex;
	private boolean lastSpread;
	/**
	 * True when the new window differs from the holder's and a new holder must be built.
	 */
	private boolean changed;

	public PageRenderer(EagerImageLoader loader) {
		this.loader = loader;
		setDaemon(true);
		start();
	}

	public final void run() {
		while (true) {
			while (true) {
				int index;

				synchronized (this) {
					while (true) {

						if (pendingIndex >= 0)
							break;
						try {
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					index = pendingIndex;
					pendingIndex = -1;
					// Clearing the flag here means only requests arriving after this point abort
					// the pass.
					cancelled = false;
				}
				Entitlement entitlement = state.getIssue();
				// isPageSpread is the mode wanted now; isSpread is the holder's isLandscape value,
				// and the two are compared to decide whether old drawables fit.
				boolean isPageSpread = Entitlement.isZoomable();
				int currentIndex = state.getCurrentIndex();
				boolean isSpread = state.isLandscape();
				int step = isPageSpread ? 2 : 1;
				// offset counts windows between the target page and the holder's current one, e.g.
				// spread mode with index 6 and current 2 gives (6 - 2) / 2 = 2; single mode with
				// index 3 and current 4 gives -1.
				int offset = isPageSpread ? (index - currentIndex) / 2 : index - currentIndex;
				// For right-to-left issues both are negated, so neighbours swap sides: spread
				// index 6 then gets previousIndex 8 and nextIndex 4.
				if (entitlement.isRightToLeft()) {
					step = -step;
					offset = -offset;
				}

				int previousIndex = index - step;
				int nextIndex = index + step;
				// Drawables of the old state can only be reused when the spread mode is unchanged
				int reusable = isPageSpread == isSpread ? 1 : 0;
				PageDrawableHolder holder = this.state;
				PageDrawable oldPrevious = holder
						.getPrevious();
				PageDrawable oldCurrent = holder
						.getCurrent();
				PageDrawable oldNext = holder
						.getNext();
				this.changed = false;
				// A cancelled pass leaves this block early; cancelled stays true until the next
				// wake-up, so no holder is built or delivered below.
				loading: {
					// Each case reuses old drawables that still fall inside the new window: offset
					// 1 makes the old current the left and the old next the centre, -1 mirrors
					// that, plus or minus 2 reuses one edge, and any other offset loads all three.
					switch (offset) {
					case -2:
						if ((oldPrevious != null) && (reusable != 0))
							this.rightPage = oldPrevious;
						else
							this.rightPage = loadDrawable(nextIndex, isPageSpread);
						if (this.cancelled)
							break loading;
						this.centerPage = loadDrawable(index, isPageSpread);
						if (this.cancelled)
							break loading;
						this.leftPage = loadDrawable(previousIndex, isPageSpread);
						if (this.cancelled)
							break loading;
						break;
					case -1:
						if ((oldCurrent != null) && (reusable != 0))
							this.rightPage = oldCurrent;
						else
							this.rightPage = loadDrawable(nextIndex, isPageSpread);
						if (this.cancelled)
							break loading;
						if ((oldPrevious != null) && (reusable != 0))
							this.centerPage = oldPrevious;
						else
							this.centerPage = loadDrawable(index, isPageSpread);
						if (this.cancelled)
							break loading;
						this.leftPage = loadDrawable(previousIndex, isPageSpread);
						if (this.cancelled)
							break loading;
						break;
					case 0:
						// Same page but a changed spread mode: nothing old fits, so all three
						// slots are loaded.
						if (reusable == 0) {
							this.leftPage = loadDrawable(previousIndex, isPageSpread);
							if (this.cancelled)
								break loading;
							this.centerPage = loadDrawable(index, isPageSpread);
							if (this.cancelled)
								break loading;
							this.rightPage = loadDrawable(nextIndex, isPageSpread);
							if (this.cancelled)
								break loading;
							break;
						}
						// Same page and mode: only slots the old holder lacks are loaded, and
						// changed is set only when such a load succeeds, so a window with nothing
						// new reuses the old holder.
						if (oldPrevious == null) {
							this.leftPage = loadDrawable(previousIndex, isPageSpread);
							if (this.leftPage != null)
								this.changed = true;
						} else {
							this.leftPage = oldPrevious;
						}
						if (this.cancelled)
							break loading;
						if (oldCurrent == null) {
							this.centerPage = loadDrawable(index, isPageSpread);
							if (this.centerPage != null)
								this.changed = true;
						} else {
							this.centerPage = oldCurrent;
						}
						if (this.cancelled)
							break loading;
						if (oldNext == null) {
							this.rightPage = loadDrawable(nextIndex, isPageSpread);
							if (this.rightPage != null)
								this.changed = true;
						} else {
							this.rightPage = oldNext;
						}
						if (this.cancelled)
							break loading;
						break;
					case 1:
						if ((oldCurrent != null) && (reusable != 0))
							this.leftPage = oldCurrent;
						else
							this.leftPage = loadDrawable(previousIndex, isPageSpread);
						if (this.cancelled)
							break loading;
						if ((oldNext != null) && (reusable != 0))
							this.centerPage = oldNext;
						else
							this.centerPage = loadDrawable(index, isPageSpread);
						if (this.cancelled)
							break loading;
						this.rightPage = loadDrawable(nextIndex, isPageSpread);
						if (this.cancelled)
							break loading;
						break;
					case 2:
						if ((oldNext != null) && (reusable != 0))
							this.leftPage = oldNext;
						else
							this.leftPage = loadDrawable(previousIndex, isPageSpread);
						if (this.cancelled)
							break loading;
						this.centerPage = loadDrawable(index, isPageSpread);
						if (this.cancelled)
							break loading;
						this.rightPage = loadDrawable(nextIndex, isPageSpread);
						if (this.cancelled)
							break loading;
						break;
					default:
						this.leftPage = loadDrawable(previousIndex, isPageSpread);
						if (this.cancelled)
							break loading;
						this.centerPage = loadDrawable(index, isPageSpread);
						if (this.cancelled)
							break loading;
						this.rightPage = loadDrawable(nextIndex, isPageSpread);
						if (this.cancelled)
							break loading;
						break;
					}
					this.lastIndex = index;
					this.lastSpread = isPageSpread;
					// Any shift or mode change forces a new holder even when every slot was
					// reused.
					if ((offset != 0) || (isSpread != isPageSpread))
						this.changed = true;
				}
				PageDrawableHolder result = null;
				synchronized (this) {
				// Checked under the lock so a requestLoad racing with the end of the pass discards
				// this result.
				if (!this.cancelled) {
					if (this.changed) {
						result = new PageDrawableHolder(
								this.leftPage, this.centerPage, this.rightPage,
								false, this.lastSpread,
								this.state.getSurfaceHeight(),
								this.state.getSurfaceWidth(),
								this.state.getIssue(), this.lastIndex);
					} else {
						// Nothing new: the old holder is delivered again after its drawables are
						// sized to the current surface.
						result = this.state;
						int width = result.getSurfaceWidth();
						int height = result.getSurfaceHeight();
						oldPrevious = result.getPrevious();
						oldCurrent = result.getCurrent();
						oldNext = result.getNext();
						if (oldPrevious != null)
							oldPrevious.setViewSize(width, height);
						if (oldCurrent != null)
							oldCurrent.setViewSize(width, height);
						if (oldNext != null)
							oldNext.setViewSize(width, height);
					}
				}
				}
				// Delivered outside this lock: the sink's lock is taken while load() calls
				// requestLoad, so holding both here could deadlock.
				if (result != null) {
					this.loader.deliverPage(result);
					this.loader.preloader.schedule(result,
							EagerImageLoader.delayMs);
				}
				// The slots are emptied so the thread keeps no references to drawables between
				// passes.
				this.rightPage = null;
				this.centerPage = null;
				this.leftPage = null;
			}
		}

	}

	public final synchronized void requestLoad(
			PageDrawableHolder holder) {
		this.state = holder;
		this.cancelled = true;
		// The target page comes from the issue's current page, not from the holder's index; run
		// derives the offset from the difference.
		this.pendingIndex = this.state.getIssue().getCurrentPage();
		notifyAll();
	}

	/**
	 * Returns null when the issue is missing, the surface has zero width or height, pageIndex is
	 * negative, or a required thumbnail is not cached. first and last flag the edge pages: in
	 * spread mode page 0 and the even index lastPage / 2 * 2 (lastPage 9 gives 8), in single mode
	 * page 1 and lastPage.
	 */
	private PageDrawable loadDrawable(int pageIndex, boolean spread) {
		PageDrawable drawable;
		Entitlement entitlement = this.state.getIssue();
		int width = this.state.getSurfaceWidth();
		int height = this.state.getSurfaceHeight();
		if ((entitlement == null) || (width == 0) || (height == 0) || (pageIndex < 0))
			drawable = null;
		else {
			int lastPage = entitlement.getLastPageIndex();
			int first = spread ? pageIndex == 0 ? 1 : 0
					: pageIndex == 1 ? 1 : 0;
			int last = spread ? pageIndex == lastPage / 2 * 2 ? 1 : 0
					: pageIndex == lastPage ? 1 : 0;
			ThumbnailResource thumbnail = ThumbnailResource.of(pageIndex);
			boolean isLeftDownloaded = ResourcePaths.isResourceCached(
					entitlement, thumbnail);
			boolean isRightDownloaded = spread ? ResourcePaths
					.isResourceCached(entitlement,
							ThumbnailResource.of(pageIndex + 1)) : false;

			// The left thumbnail must be cached, except for the first spread, which proceeds
			// without it.
			if ((spread) && (first != 0) || (isLeftDownloaded)) {
				// In spread mode, inner and first spreads need the right thumbnail too; the last
				// spread needs it only when lastPage is odd, e.g. lastPage 9 makes spread 8
				// include page 9.
				if ((first == 0) && (last == 0)) {
					if ((spread) && (!isRightDownloaded))
						return null;
				} else if (first != 0) {
					if ((spread) && (!isRightDownloaded))
						return null;
				} else if ((spread) && (lastPage % 2 == 1) && (!isRightDownloaded)) {
					return null;
				}
				Bitmap bitmap = null;
				BitmapFactory.Options options = this.state.getOptions();

				// Right-to-left spreads pass the two thumbnails to loadSpreadImage in swapped
				// order.
				if (spread)
					if (entitlement.isRightToLeft()) {
						bitmap = ResourceBitmapLoader.loadSpreadImage(entitlement,
								ThumbnailResource.of(pageIndex + 1),
								ThumbnailResource.of(pageIndex), options);
					} else {

						bitmap = ResourceBitmapLoader.loadSpreadImage(entitlement,
								ThumbnailResource.of(pageIndex),
								ThumbnailResource.of(pageIndex + 1), options);
					}
				else
					bitmap = ResourceBitmapLoader.loadPageImage(entitlement,
							ThumbnailResource.of(pageIndex), options);
				// A failed decode queues the thumbnails for download and yields null, so the slot
				// stays empty until a later pass finds them.
				if (bitmap == null) {
					LibraryManager libraryManager = LibraryManager
							.getInstance();
					libraryManager.queueResource(entitlement,
							ThumbnailResource.of(pageIndex));
					if (spread)
						libraryManager.queueResource(entitlement,
								ThumbnailResource.of(pageIndex + 1));
				}
				drawable = bitmap == null ? null : new PageDrawable(
						pageIndex, bitmap, width, height, entitlement
								.getPageHotspots(pageIndex));
			} else {
				drawable = null;
			}
		}
		return drawable;
	}

}
