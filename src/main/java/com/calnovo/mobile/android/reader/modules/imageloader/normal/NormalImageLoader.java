/*
 * Loads page bitmaps for a reader view on one low-priority daemon worker thread and hands the
 * results to a PageSink as PageDrawableHolder objects. load and preload record the holder, the
 * issue's current page and the quality mode under this object's monitor and wake the worker. A
 * newer request overwrites the pending page and raises the volatile interrupted flag, so a running
 * load stops at its next check. Normal mode keeps a previous/current/next window and reuses old
 * drawables after short moves; high-quality mode decodes only the current page or spread. Finished
 * work goes through updateHolder to the sink.
 */
package com.calnovo.mobile.android.reader.modules.imageloader.normal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.ImageResource;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;
import com.calnovo.mobile.android.reader.content.ZoomDefaults;
import com.calnovo.mobile.android.reader.modules.bitmaploader.PdfBitmapFactory;
import com.calnovo.mobile.android.reader.modules.imageloader.PageImageLoader;
import com.calnovo.mobile.android.reader.modules.imageloader.PageSink;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;
import com.calnovo.mobile.android.reader.view.issue.PageDrawable;
import com.calnovo.mobile.android.reader.view.issue.PageDrawableHolder;
import com.calnovo.mobile.android.reader.view.issue.PageSlot;

public class NormalImageLoader extends Thread implements PageImageLoader {
    /**
     * Page waiting to be loaded; -1 means no request is pending. load/preload write it and the
     * worker takes it and resets it to -1 under this object's monitor, so requests that arrive
     * during a load collapse into the latest one.
     */
    private int requestedPage = -1;
    /**
     * Set by setPaused; makes the next loadDrawables load only the current page, and is cleared
     * there.
     */
    private boolean forceReload = false;
    private boolean stopped = false;
    /**
     * Receives each finished holder, and its monitor is held whenever the holder's drawables are
     * recycled or the holder is swapped.
     */
    private final PageSink lock;
    private PageDrawableHolder holder;

    /**
     * Drawables for the window being built on the worker thread; run drops these references after
     * each request because the delivered holder then refers to them.
     */
    private PageDrawable prevDrawable;
    private PageDrawable currentDrawable;
    private PageDrawable nextDrawable;

    /**
     * Zoom slot (scale, rotation, offset) captured when the high-quality decode started, applied
     * to the holder on delivery.
     */
    private PageSlot pendingHolder;
    private PageDrawable highQualityDrawable;

    /**
     * Mode of the request being served: true after preload, false after load.
     */
    private boolean highQuality;
    private boolean isDoublePage;
    /**
     * True when the built drawables differ from what the holder already shows; updateHolder then
     * builds a new holder instead of only resizing the old drawables.
     */
    private boolean shouldUpdateDrawables;
    /**
     * Page the built drawables belong to, passed into every new holder.
     */
    private int loadedPage;
    /**
     * Raised by each posted request and by destroy, and read by the worker between decodes without
     * locking, hence volatile; cleared when the worker takes a request.
     */
    private volatile boolean interrupted;

    public NormalImageLoader(final PageSink lock) {
        this.lock = lock;
        // The worker runs from construction on; as a daemon it does not keep the process alive.
        setDaemon(true);
        start();
    }

    @Override
    public void destroy() {
        synchronized (this) {
            stopped = true;
            interrupted = true;
            notifyAll();
        }
        if (null != prevDrawable) {
            prevDrawable.recycle();
            prevDrawable = null;
        }
        if (null != currentDrawable) {
            currentDrawable.recycle();
            currentDrawable = null;
        }
        if (null != nextDrawable) {
            nextDrawable.recycle();
            nextDrawable = null;
        }
        if (null != highQualityDrawable) {
            highQualityDrawable.recycle();
            highQualityDrawable = null;
        }
        if (null != holder) {
            holder.release();
            holder = null;
        }
    }

    @Override
    public final synchronized void load(final PageDrawableHolder holder) {
        setHolder(holder, false);
    }

    @Override
    public final synchronized void preload(final PageDrawableHolder holder) {
        setHolder(holder, true);
    }

    /**
     * Records the holder and, when it has an issue, sizes the PDF renderer to the holder's
     * surface. A request is posted only when the combined condition below is false: a preload of a
     * zoomable, non-PDF issue without the default flag stores the holder but wakes nothing.
     * Posting raises interrupted so the worker abandons its current job, and targets the issue's
     * current page.
     */
    private void setHolder(final PageDrawableHolder holder, final boolean highQuality) {
        this.holder = holder;

        if (null != this.holder) {
            final Entitlement issue = this.holder.getIssue();

            if (null != issue) {
                PdfBitmapFactory.setCustomSize(this.holder.getSurfaceWidth(), this.holder.getSurfaceHeight());
                PdfBitmapFactory.applyViewSize(PdfBitmapFactory.getPdfWidth(), PdfBitmapFactory.getPdfHeight());

                final boolean canLoadHQ = highQuality && Entitlement.isZoomable()
                                       && !issue.isPdf() && !App.isDefaultEnabled();
                if (!canLoadHQ){
                    interrupted = true;
                    requestedPage = (this.holder.getIssue()).getCurrentPage();
                    this.highQuality = highQuality;
                    notifyAll();
                }
            }
        }
    }

    @Override
    public void run() {
        // Decoding runs at the lowest thread priority so it yields to other threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

        while (!stopped) {
            int page;
            synchronized (this) {
                // The loop covers spurious wakeups; InterruptedException is only logged, so
                // setting stopped is the way out.
                while (requestedPage < 0 && !stopped) {
                    try {
                        wait();
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (stopped) return;
                page = requestedPage;
                // Marks the request as taken; any request posted from here on sets requestedPage
                // and interrupted again.
                requestedPage = -1;
                interrupted = false; // resume a non-interrupted state
            }

            // Chooses the three-page window or the single high-quality decode by the mode stored
            // with the last request.
            if (!highQuality) {
                loadDrawables(page);
            } else {
                loadHighQuality(page);
            }

            // A superseded load delivers nothing and the next loop pass serves the newer page.
            // Otherwise the holder goes to the sink first, then PDF pages in normal mode get a
            // full-size render that is delivered a second time.
            if (!interrupted) {
                lock.deliver(updateHolder());
                loadNormalQuality(page);
            }

            // Only the worker's own references are dropped here; nothing is recycled, since the
            // delivered holder now refers to these drawables.
            nextDrawable = prevDrawable = currentDrawable = highQualityDrawable = null;
            pendingHolder = null;
        }
    }

    /**
     * Decodes one page or spread into a drawable, or returns null when the issue is missing, the
     * surface has zero size, or the page is negative or invalid. A missing bitmap queues the
     * needed thumbnails with LibraryManager. Example, left-to-right, page 4 as a spread with last
     * index 9: otherPage 5, leftPage 5, rightPage 4, onLeft false, onRight compares 4 with (9 / 2)
     * * 2 = 8, so false, and a PDF issue then takes the page-file spread path.
     */
    private PageDrawable loadDrawable(final int page, final boolean isDoubleSpread) {
        PageDrawable result = null;
        final Entitlement issue = holder.getIssue();
        final int surfaceWidth = holder.getSurfaceWidth();
        final int surfaceHeight = holder.getSurfaceHeight();
        if (null != issue && 0 != surfaceWidth && 0 != surfaceHeight) {
            if (page <  0) return result;


            final boolean rightToLeft = issue.isRightToLeft();
            final int pageCount = issue.getLastPageIndex();

            // The page shown beside this one in a spread.
            final int otherPage = rightToLeft ? page - 1 : page + 1;

            final int leftPage = rightToLeft ? page : otherPage;
            final int rightPage = rightToLeft ? otherPage : page;
            final boolean onLeft = (leftPage == 1);
            final boolean onRight = isDoubleSpread ? (rightPage == (pageCount / 2) * 2) : (rightPage == pageCount);

            if (issue.isValidPage(page)) {
                final BitmapFactory.Options options = holder.getOptions();
                final ThumbnailResource thumbnailSpec = ThumbnailResource.of(page);
                final ThumbnailResource firstSpec = ThumbnailResource.of(page);
                final ThumbnailResource secondSpec = ThumbnailResource.of(otherPage);

                final Bitmap pageBitmap;
                final boolean flagAvoidRequest;

                // Edge spreads and non-PDF issues combine two thumbnails; inner PDF spreads
                // combine the two page files, where getPageSpec gives null for a side outside 1 to
                // the last index.
                if (isDoubleSpread) {
                    if (onLeft || onRight || !issue.isPdf()) {
                        pageBitmap = ResourceBitmapLoader.loadSpread(issue, firstSpec, secondSpec, options);
                        flagAvoidRequest = false;
                    } else {
                        pageBitmap = ResourceBitmapLoader.loadSpreadImage(issue, getPageSpec(issue, page),
                                getPageSpec(issue, otherPage), options);
                        flagAvoidRequest = true;
                    }
                } else if (issue.isPdf()) {
                    pageBitmap = ResourceBitmapLoader.loadPageImage(issue, ExternalResource.of(issue.getPageFile(page)),
                                                                   new BitmapFactory.Options());
                    flagAvoidRequest = true;
                } else {
                    pageBitmap = ResourceBitmapLoader.loadThumbnail(issue, ThumbnailResource.of(page), options);
                    flagAvoidRequest = false;
                }

                if (null == pageBitmap) {
                    final LibraryManager libraryManager = LibraryManager.getInstance();
                    // Queues what failed to load; for a spread both halves are queued, second page
                    // first.
                    if (isDoubleSpread) {
                        libraryManager.queueResource(issue, secondSpec);
                        libraryManager.queueResource(issue, firstSpec);
                    } else {
                        libraryManager.queueResource(issue, thumbnailSpec);
                    }
                }

                result = null != pageBitmap
                        ? new PageDrawable(page, pageBitmap, surfaceWidth, surfaceHeight, issue.getPageHotspots(page))
                        : null;

                // The flag is true only on the two page-file paths.
                if (null != result) {
                    result.setSelected(flagAvoidRequest);
                }
            }
        }
        return result;
    }

    /**
     * Builds the previous, current and next drawables around page, moving the holder's existing
     * drawables into their new slots where possible. The step count is the distance from the
     * holder's current index, counted in spreads when zoomable; integer division truncates, so
     * page 7 from current 4 gives (7 - 4) / 2 = 1 and page 5 gives 0. Moves of one or two steps
     * shift old drawables, larger moves reload all three, and drawables that leave the window are
     * recycled.
     */
    protected void loadDrawables(final int page) {
        holder.getIssue();
        int base;
        int offset;
        int requested;
        // Zoomable issues advance two pages per step, so the neighbours lie two pages away.
        boolean isPageInSpread = Entitlement.isZoomable();
        final int current = holder.getCurrentIndex();
        final boolean previousLayout = holder.isLandscape();

        if (isPageInSpread) {
            base = 2;
            requested = ((page - current) / 2);
        } else {
            base = 1;
            requested = page - current;
        }
        offset = base;

        int prev = page - offset;
        int next = page + offset;

        // Old drawables are taken over only when they were built for the same single/spread
        // layout, which the holder reports through isLandscape.
        final boolean isSameLayout = isPageInSpread == previousLayout;

        shouldUpdateDrawables = false;
        // A forced reload decodes only the current page and marks it for delivery, leaving both
        // neighbours null.
        if (forceReload) {
            currentDrawable = loadDrawable(page, isPageInSpread);
            loadedPage = page;
            isDoublePage = isPageInSpread;
            shouldUpdateDrawables = true;
            forceReload = false;
            return;
        }
        final PageDrawable old_prev = holder.getPrevious();
        final PageDrawable old_current = holder.getCurrent();
        final PageDrawable old_next = holder.getNext();
        final PageDrawable old_thumbnail = holder.getThumbnail();
        // The holder's thumbnail is recycled here because none of the new slots takes it over.
        if (old_thumbnail != null) {
            old_thumbnail.recycle();
        }

        // Start from empty slots; each case below fills them from old drawables or fresh decodes.
        prevDrawable = null;
        nextDrawable = null;
        currentDrawable = null;

        // Every early return after a decode leaves loadedPage unchanged; run then sees interrupted
        // and skips delivery.
        switch (requested) {
            case 0:
                // Same page and layout: keep what the holder already has, decode only missing
                // slots, and flag a change only when something new was decoded.
                if (isSameLayout) {
                    currentDrawable = old_current;
                    if (old_current == null) {
                        currentDrawable = loadDrawable(page, isPageInSpread);
                        if (currentDrawable != null) shouldUpdateDrawables = true;
                    }
                    if (interrupted) return;

                    nextDrawable = old_next;
                    if (old_next == null) {
                        nextDrawable = loadDrawable(next, isPageInSpread);
                        if (nextDrawable != null) shouldUpdateDrawables = true;
                    }
                    if (interrupted) return;

                    prevDrawable = old_prev;
                    if (old_prev == null) {
                        prevDrawable = loadDrawable(prev, isPageInSpread);
                        if (prevDrawable != null) shouldUpdateDrawables = true;
                    }
                    if (interrupted) return;
                } else {
                    // Layout changed: none of the old drawables fit, so all three are recycled and
                    // decoded again.
                    if (old_prev != null) old_prev.recycle();
                    if (old_current != null) old_current.recycle();
                    if (old_next != null) old_next.recycle();
                    currentDrawable = loadDrawable(page, isPageInSpread);
                    if (interrupted) return;
                    nextDrawable = loadDrawable(next, isPageInSpread);

                    if (interrupted) return;
                    prevDrawable = loadDrawable(prev, isPageInSpread);
                    if (interrupted) return;
                }
                break;
            case 1:
                // One step forward: old next becomes current, old current becomes previous, old
                // previous is recycled, and the new next is decoded.
                if (old_prev != null) old_prev.recycle();
                if (old_next != null && isSameLayout) currentDrawable = old_next;
                if (old_current != null && isSameLayout) prevDrawable = old_current;
                if (null == currentDrawable) currentDrawable = loadDrawable(page, isPageInSpread);
                if (interrupted) return;
                if (null == prevDrawable) prevDrawable = loadDrawable(prev, isPageInSpread);
                if (interrupted) return;
                nextDrawable = loadDrawable(next, isPageInSpread);
                if (interrupted) return;
                break;
            case -1:
                // One step back, the mirror case: old previous becomes current and old current
                // becomes next, while old next is recycled.
                if (old_next != null) old_next.recycle();
                if (old_prev != null && isSameLayout) currentDrawable = old_prev;
                if (old_current != null && isSameLayout) nextDrawable = old_current;
                if (null == currentDrawable) currentDrawable = loadDrawable(page, isPageInSpread);
                if (interrupted) return;
                if (null == prevDrawable) prevDrawable = loadDrawable(prev, isPageInSpread);
                if (interrupted) return;
                if (null == nextDrawable) nextDrawable = loadDrawable(next, isPageInSpread);
                if (interrupted) return;
                break;
            case 2:
                // Two steps forward: only the old next is still inside the window, now as
                // previous.
                if (old_prev != null) old_prev.recycle();
                if (old_current != null) old_current.recycle();
                if (old_next != null && isSameLayout) prevDrawable = old_next;
                currentDrawable = loadDrawable(page, isPageInSpread);
                if (interrupted) return;
                nextDrawable = loadDrawable(next, isPageInSpread);
                if (interrupted) return;
                if (null == prevDrawable) prevDrawable = loadDrawable(prev, isPageInSpread);
                if (interrupted) return;
                break;
            case -2:
                // Two steps back: only the old previous stays, now as next.
                if (old_current != null) old_current.recycle();
                if (old_next != null) old_next.recycle();
                if (old_prev != null && isSameLayout) nextDrawable = old_prev;
                currentDrawable = loadDrawable(page, isPageInSpread);
                if (interrupted) return;
                prevDrawable = loadDrawable(prev, isPageInSpread);
                if (interrupted) return;
                if (null == nextDrawable) nextDrawable = loadDrawable(next, isPageInSpread);
                if (interrupted) return;
                break;
            default:
                // Larger jumps share no drawable with the old window.
                if (old_prev != null) old_prev.recycle();
                if (old_current != null) old_current.recycle();
                if (old_next != null) old_next.recycle();
                currentDrawable = loadDrawable(page, isPageInSpread);
                if (interrupted) return;
                nextDrawable = loadDrawable(next, isPageInSpread);
                if (interrupted) return;
                prevDrawable = loadDrawable(prev, isPageInSpread);
                if (interrupted) return;
                break;
        }
        loadedPage = page;
        isDoublePage = isPageInSpread;
        // A move or a layout change needs a new holder even when every drawable was taken over.
        if (requested != 0 || previousLayout != isPageInSpread) {
            shouldUpdateDrawables = true;
        }
    }

    /**
     * Decodes the current page, or the spread with its neighbour (page - 1 right-to-left, page + 1
     * otherwise), for the zoomed view. The holder's previous and next drawables are recycled first
     * under the sink's monitor, as only the current one is shown in this mode. Scale, rotation and
     * offset are captured before decoding and stored in pendingHolder, so updateHolder applies the
     * zoom state that matched this decode.
     */
    protected void loadHighQuality(final int page) {
        final Entitlement issue = holder.getIssue();
        if (null != issue && issue.isValidPage(page)) {
            final boolean rightToLeft = issue.isRightToLeft();
            final boolean isDoublePage = Entitlement.isZoomable();
            issue.getLastPageIndex();

            final Bitmap pageBitmap;
            final ImageResource spec = ImageResource.of(page);
            final ImageResource leftPageSpec;
            if (rightToLeft) leftPageSpec = ImageResource.of(page - 1);
            else leftPageSpec = ImageResource.of(page + 1);

            final BitmapFactory.Options options = holder.getOptions();
            shouldUpdateDrawables = false;

            synchronized (lock) {
                final PageDrawable old_prev = holder.getPrevious();
                final PageDrawable old_next = holder.getNext();
                if (old_prev != null) old_prev.recycle();
                if (old_next != null) old_next.recycle();
            }

            float scale = holder.getScale();
            int rotation = holder.getRotation();
            int offset = holder.getOffset();
            if (issue.isPdf()) {
                // PDF decodes hold the holder's monitor, the same one loadNormalQuality0 takes for
                // its PDF render, and pass the holder as listener.
                synchronized (holder) {
                    pageBitmap = isDoublePage
                            ? ResourceBitmapLoader.loadSpreadWithListener(issue, spec, leftPageSpec, options, holder)
                            : ResourceBitmapLoader.loadPage(issue, spec, options, holder);
                }
            } else {
                pageBitmap = isDoublePage ? ResourceBitmapLoader.loadSpreadImage(issue, spec, leftPageSpec, options)
                        : ResourceBitmapLoader.loadPageImage(issue, spec, options);
            }

            if (null != pageBitmap) {

                // Once zoomed past one zoom step, the new bitmap is combined with the current
                // drawable; otherwise a fresh drawable is built for the page.
                if (null != holder.getCurrent() && issue.isPdf()
                    && holder.getScale() > ZoomDefaults.ZOOM_STEP) {
                    highQualityDrawable = new PageDrawable(holder.getCurrent(), pageBitmap);
                } else {
                    highQualityDrawable = new PageDrawable(page, pageBitmap, holder.getSurfaceWidth(), holder
                        .getSurfaceHeight(), issue.getPageHotspots(page));
                }
                pendingHolder = new PageSlot(highQualityDrawable, scale, rotation, offset);
                loadedPage = page;
                shouldUpdateDrawables = true;
            } else {
                // A failed decode leaves shouldUpdateDrawables false, so updateHolder only resizes
                // the existing drawables.
                highQualityDrawable = null;
            }
        }
    }

    /**
     * Runs after the first delivery and acts only for PDF issues in normal mode: it re-renders the
     * current page at full size unless the page is an edge spread. Example, right-to-left page 1
     * as a spread: leftPage is 1, so onLeft is true and nothing is re-rendered.
     */
    protected void loadNormalQuality(final int page) {
        final Entitlement issue = holder.getIssue();
        if (null != issue && page >= 0 && issue.isPdf()) {

            final int pageCount = issue.getLastPageIndex();
            final boolean isDoublePage = Entitlement.isZoomable();
            final boolean rightToLeft = issue.isRightToLeft();

            final int nextPage = page + 1;
            final int prevPage = page - 1;

            final int leftPage = rightToLeft ? page : nextPage;
            final int rightPage = rightToLeft ? prevPage : page;
            final boolean onLeft = (leftPage == 1);
            final boolean onRight = isDoublePage ? (rightPage == (pageCount / 2) * 2) : (rightPage == pageCount);

            if ((!isDoublePage || !onLeft && !onRight) && !highQuality) {
                loadNormalQuality0(page);
            }
        }
    }

    /**
     * Renders the current page or spread at full size and delivers it as a second holder. The
     * holder's scale, rotation and offset are reset before the holder is passed to the decoder. A
     * failed decode keeps the earlier currentDrawable and the flag from the first pass; delivery
     * is skipped if a newer request arrived meanwhile.
     */
    protected void loadNormalQuality0(final int page) {
        final Entitlement issue = holder.getIssue();
        issue.isRightToLeft();
        final Bitmap fullBitmap;
        final BitmapFactory.Options options = holder.getOptions();

        final int secondPageSlotIndex;
        if (issue.isRightToLeft()) {
            secondPageSlotIndex = page - 1;
        } else {
            secondPageSlotIndex = page + 1;
        }

        // Reset zoom.
        holder.setScale(1.0F);
        holder.setRotation(0);
        holder.setOffset(0);
        final boolean doubleSpread = Entitlement.isZoomable();
        if (issue.isPdf()) {
            final ImageResource firstSlot = ImageResource.of(page);
            final ImageResource secondSlot = ImageResource.of(secondPageSlotIndex);
            synchronized (holder) {
                fullBitmap = doubleSpread
                        ? ResourceBitmapLoader.loadSpreadWithListener(issue, firstSlot, secondSlot, options, holder)
                        : ResourceBitmapLoader.loadPage(issue, firstSlot, options, holder);
            }
        } else {
            final ThumbnailResource firstSlot = ThumbnailResource.of(page);
            final ThumbnailResource secondSlot = ThumbnailResource.of(secondPageSlotIndex);
            fullBitmap = doubleSpread ? ResourceBitmapLoader.loadSpread(issue, firstSlot, secondSlot, options)
                    : ResourceBitmapLoader.loadThumbnail(issue, firstSlot, options);
        }

        if (null != fullBitmap) {
            currentDrawable = new PageDrawable(
                page,
                fullBitmap,
                holder.getSurfaceWidth(),
                holder.getSurfaceHeight(),
                issue.getPageHotspots(page));
            shouldUpdateDrawables = true;
        }
        if (!interrupted)
            lock.deliver(updateHolder());
    }

    /**
     * Turns the worker's drawables into the holder to deliver, with the sink's monitor held during
     * the swap. With no changes, the old holder is returned after its drawables are fitted to the
     * current surface size. Zoomed PDF high-quality requests go through updateHolderHighQuality;
     * any other change builds a new holder, holding only the high-quality drawable in high-quality
     * mode, and stores it as the loader's holder for later requests.
     */
    private PageDrawableHolder updateHolder() {
        PageDrawableHolder result;
        final Entitlement issue;
        synchronized (lock) {
            if (!shouldUpdateDrawables) {
                final PageDrawable oldPrev = holder.getPrevious();
                final PageDrawable oldCurrent = holder.getCurrent();
                final PageDrawable oldNext = holder.getNext();
                final int width = holder.getSurfaceWidth();
                final int height = holder.getSurfaceHeight();

                if (null != oldPrev) oldPrev.setViewSize(width, height);
                if (null != oldCurrent) oldCurrent.setViewSize(width, height);
                if (null != oldNext) oldNext.setViewSize(width, height);
                result = this.holder;
            } else {
                issue = holder.getIssue();
                final boolean rightToLeft = issue.isRightToLeft();

                if (issue.isPdf() && highQuality && holder.getScale() > ZoomDefaults.ZOOM_STEP) {
                    result = updateHolderHighQuality(issue, rightToLeft);
                } else {
                    final PageDrawable prev = highQuality ? null : prevDrawable;
                    final PageDrawable current = highQuality ? highQualityDrawable : currentDrawable;
                    final PageDrawable next = highQuality ? null : nextDrawable;

                    holder.getOptions();
                    result = new PageDrawableHolder(
                            prev,
                            current,
                            next,
                            highQuality,
                            isDoublePage,
                            holder.getSurfaceHeight(),
                            holder.getSurfaceWidth(),
                            holder.getIssue(),
                            loadedPage);
                    holder = result;
                }
            }
            return result;
        }
    }

    /**
     * Attaches the pending zoom slot to the existing holder and, unless it is already high-res,
     * decodes the loaded page again when the new SDK is enabled or the current drawable is
     * missing, recycled or for another page. The decode runs at scale ZOOM_STEP with the new SDK
     * and 1.0 otherwise, and the captured scale is put back on both success and failure. Success
     * replaces the holder with one holding only the new drawable. This runs while updateHolder
     * holds the sink's monitor.
     */
    private PageDrawableHolder updateHolderHighQuality(final Entitlement issue, final boolean rightToLeft) {
        PageDrawableHolder result = holder;
        result.setSlot(pendingHolder);
        if(!result.isHighRes()) {
            if (App.isNewSdkEnabled() || null == holder.getCurrent()
                    || holder.getCurrentIndex() != loadedPage || holder.getCurrent().isRecycled()) {

                final int pageIndex = loadedPage;
                final int otherPageIndex = rightToLeft ? pageIndex - 1 : pageIndex + 1;

                final ImageResource firstSlot = ImageResource.of(pageIndex);
                final ImageResource secondSlot = ImageResource.of(otherPageIndex);
                final BitmapFactory.Options options = holder.getOptions();
                final Bitmap highQualityBitmap;
                final int surfaceWidth = holder.getSurfaceWidth();
                final int surfaceHeight = holder.getSurfaceHeight();
                final PageDrawable highQualityDrawable;

                float scale = result.getScale();
                holder.setScale(App.isNewSdkEnabled() ? ZoomDefaults.ZOOM_STEP : 1.0F);

                if (Entitlement.isZoomable()) {
                    highQualityBitmap = ResourceBitmapLoader.loadSpreadWithListener(
                        issue, firstSlot, secondSlot, options, holder);
                } else {
                    highQualityBitmap = ResourceBitmapLoader.loadPage(issue, firstSlot, options, holder);
                }

                if (null != highQualityBitmap) {
                    highQualityDrawable = new PageDrawable(
                        pageIndex, highQualityBitmap, surfaceWidth, surfaceHeight, issue.getPageHotspots(pageIndex));

                    // The new holder counts as high-res only with the new SDK and a high-quality
                    // request.
                    final boolean isHighRes = App.isNewSdkEnabled() && highQuality;

                    result = new PageDrawableHolder(
                            null,
                            highQualityDrawable,
                            null,
                            isHighRes,
                            Entitlement.isZoomable(),
                            surfaceHeight,
                            surfaceWidth,
                            issue,
                            pageIndex);

                    result.setSlot(pendingHolder);
                    result.setScale(scale);
                    result.setRotation(holder.getRotation());
                    result.setOffset(holder.getOffset());

                    holder = result;
                } else {
                    result.setScale(scale);
                    this.highQualityDrawable = null;
                    holder = result;
                }
            }
        }
        return result;
    }
    @Override
    public final boolean isBusy() {
        return true;
    }

    /**
     * The argument is not read: every call arms forceReload for the next loadDrawables.
     */
    @Override
    public final void setPaused(final boolean paused) {
        forceReload = true;
    }

    /**
     * Returns null for page 0, negative pages and pages past the last index, so a spread half
     * outside the issue resolves to no file.
     */
    private static ExternalResource getPageSpec(final Entitlement issue, final int page) {
        if (page == 0 || page < 0 || page > issue.getLastPageIndex()) return null;
        return ExternalResource.of(issue.getPageFile(page));
    }
}
