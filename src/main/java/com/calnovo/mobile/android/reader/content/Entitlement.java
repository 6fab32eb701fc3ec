package com.calnovo.mobile.android.reader.content;

import android.graphics.RectF;
import android.os.Looper;

import com.crittercism.app.Crittercism;
import com.calnovo.mobile.android.reader.Assertions;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.service.DownloadClient;
import com.calnovo.mobile.android.reader.service.ListenerRegistry;
import com.calnovo.mobile.android.reader.library.IssueInfo;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.analytics.EventAction;
import com.calnovo.mobile.android.reader.analytics.Section;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;
import com.calnovo.mobile.android.reader.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An entitlement is one of the core classes for the reader. It is essentially a
 * bridge between the view, the content and the library.
 */
public class Entitlement {
    /**
     * Tag for logger.
     */
    private static final String LOG_TAG = Entitlement.class.getSimpleName();

    /**
     * Entitlements created so far, keyed by entitlement id.
     */
    private static HashMap instances = new HashMap();

    /**
     * Queue that new entitlements are handed to.
     */
    private final static RequestQueueThread registry = new RequestQueueThread();

    /**
     * Flag that indicates whether or not the entitlement is currently queued
     * for download.
     */
    private boolean queued = false;

    /**
     * Wanted flag, see {@link #setWanted(boolean)}.
     */
    private boolean wanted = false;

    /**
     * The total number of bytes to download.
     */
    private long totalBytes = -1;

    /**
     * Number of bytes downloaded so far.
     */
    private long downloadedBytes = -1;

    /**
     * The number of page files that have presumably been
     * downloaded.
     */
    private int pageCount = -1;

    /**
     * Page count used while no document is loaded.
     */
    private int defaultPageCount = -1;

    /**
     * Whether or not the download is paused.
     */
    private boolean paused = false;

    /**
     * The basic Entitlement details.
     */
    private IssueInfo info = null;

    /**
     * The issue's document details.
     */
    private IssueDetails document = null;

    /**
     * Current page and zoom state of the view.
     */
    private ZoomState viewState = null;

    /**
     * Table of contents for the current issue.
     */
    private Toc manifest = null;

    /**
     * The listeners for entitlement events.
     */
    private ListenerRegistry listeners = null;

    /**
     * Internal flag that indicates whether or not the entitlement is currently
     * attached to the view.
     */
    private boolean active = false;

    /**
     * Whether the table of contents has been set.
     */
    private Boolean ready = false;

    /**
     * The previous entitlement.
     */
    private Entitlement previous = null;

    /**
     * The next entitlement.
     */
    private Entitlement next = null;

    /**
     * Flag that determines whether or not an entitlement is
     * locked or unlocked.
     */
    private boolean locked = false;

    /**
     * Flag that indicates whether or not this Entitlement has been
     * freshly downloaded.
     */
    private boolean fresh = true;

    /**
     * Byte offset subtracted from the directory size in {@link #canDownloadMore()}.
     */
    private long offsetA = 0;
    /**
     * Byte offset subtracted from the directory size in {@link #canDownloadMore()}.
     */
    private long offsetB = 0;

    /**
     * Download status: 0 none, 1 pending, 2 queued, 3 partially downloaded,
     * 4 verified, 5 downloaded.
     */
    private int status = 0;

    /**
     * Set once {@link #markComplete()} is called.
     */
    private boolean complete = false;

    /**
     * publication id of an entitlement.
     */
    private final String pubId;

    /**
     * publication title of an entitlement.
     */
    private final String title;

    /**
     * issue id of an entitlement.
     */
    private final String issueId;

    /**
     * product id of an entitlement.
     */
    private final String productId;

    /**
     * label type of an entitlement.
     */
    private final String issueLabel;

    /**
     * Fraction of bytes that may still be missing for an issue to count as
     * downloaded enough.
     */
    private static double COMPLETION_THRESHOLD = 0.1;

    /**
     * View index, see {@link #setViewIndex(int)}.
     */
    private int pageIndex;

    /**
     * Time last accessed.
     */
    private long lastAccessTime;

    /**
     * Creates an entitlement data object.
     */
    private Entitlement(final String pubId, final String title, final String issueId,
            final String productId, final long totalBytes, final int defaultPageCount,
            final int status, final IssueInfo info, final String issueLabel) {
        this.pubId = pubId;
        this.title = title;
        this.issueId = issueId;
        this.productId = productId;
        this.info  = info;
        this.issueLabel = issueLabel;
        this.totalBytes = totalBytes;
        this.defaultPageCount = defaultPageCount;
        if (status < 0) {
            this.status = 0; //Default 0-None
        } else {
            this.status = status;
        }
        // Statuses 2 and above mean a download was already started, so the queued flag matches
        // what updateDownloadStatus would derive.
        if (status >= 2) {
            queued = true;  //Download is already started.
        }
        this.listeners = new ListenerRegistry();
        // Only a thread with a Looper starts the notifier thread and hands the new entitlement to
        // the queue. Instances created elsewhere are not enqueued until startDownload is called.
        if (Looper.myLooper() != null) {  // thread has a looper
            LibraryManager.getInstance();
            final Thread thread = new Thread(new IssueReadyNotifier(this));
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            registry.enqueue(this);
        }
    }

    /**
     * Starts a low-priority notifier thread and enqueues this entitlement.
     */
    public final void startDownload() {
        LibraryManager.getInstance();
        final Thread thread = new Thread(new SecondaryReadyNotifier(this));
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        registry.enqueue(this);
    }

    /**
     * Creates the requested entitlement or returns one if it already exists.
     */
    public static Entitlement create(final String pubId, final String title, final String issueId,
            final String productId, final long totalBytes, final int defaultPageCount,
            final int status, final IssueInfo info, final String issueLabel) {
        // Instances are keyed by the thumbnail URL of the info, not by pubId and issueId, so info
        // must not be null. A second create with the same key returns the first instance: only
        // info and the cached page count are replaced, and pubId, title, issueId, productId,
        // totalBytes, status and the label stay from the first call.
        final String entitlementId = info.getThumbnailUrl();
        Entitlement instance = (Entitlement) instances.get(entitlementId);
        if (instance == null) {
            instance = new Entitlement(pubId, title, issueId, productId, totalBytes, defaultPageCount, status, info, issueLabel);
            instances.put(entitlementId, instance);
        } else {
            instance.info = info;
            // -1 forces the next page check to recount page files from disk.
            instance.pageCount = -1;

            // A key clash between different issues is reported, but the existing instance is still
            // returned unchanged apart from its info.
            if (!instance.pubId.equals(pubId) || !instance.issueId.equals(issueId)) { // Same id, different issue
                Crittercism.b("Duplicate entitlement id. Entitlement id: " + entitlementId + ", old pubId: " + instance.pubId + ", new pubId: " + pubId
                        + ", old issueId: " + instance.issueId + ", new issueId: " + issueId );
                Crittercism.b(new ResourceNotFoundException());
            }
        }

        return instance;
    }

    /**
     * Creates the requested entitlement or returns one if it already exists.
     */
    public static Entitlement create(final String pubId, final String title,
            final String issueId, final String productId, final long totalBytes,
            final int defaultPageCount, final int status, final IssueInfo info) {
        return create(pubId, title, issueId, productId, totalBytes, defaultPageCount, status, info, null);
    }

    /**
     * @return <code>true</code> if the current Entitlement is locked.
     * <code>false</code> if the current Entitlement is not locked.
     */
    public final boolean isLocked() {
        return locked;
    }

    /**
     * @return <code>true</code> if the current Entitlement is queued for download.
     * <code>false</code> if the current Entitlement is not queued for download.
     */
    public final boolean isQueued() {
        return queued;
    }

    /**
     * Set the current {@link Entitlement} to either be marked for download
     * or not. This also updates the download status.
     * @param queuedFlag the queued flag to set to.
     */
    public final void setQueued(final boolean queuedFlag) {
        // updateDownloadStatus may overwrite the flag just set, because it makes queued true
        // exactly when the status is 2 or higher.
        this.queued = queuedFlag;
        updateDownloadStatus();
    }

    /**
     * Use this if you intend to lock or unlock an entitlement.
     * @param lockedFlag <code>true</code> if the current Entitlement is locked.
     *                   <code>false</code> if the current Entitlement is not locked.
     */
    public final void setLocked(boolean lockedFlag) {
        this.locked = lockedFlag;
    }

    /**
     * @return The publication identifier associated with the current {@link Entitlement}.
     */
    public final String getPubId() {
        return pubId;
    }

    /**
     * @return The publication title associated with the current {@link Entitlement}.
     */
    public final String getTitle() {
        return title;
    }

    /**
     * @return The issue identifier associated with the current {@link Entitlement}.
     */
    public final String getIssueId() {
        return issueId;
    }

    /**
     * @return The issue label associated with the current {@link Entitlement}.
     */
    public final String getIssueLabel() {
        return issueLabel;
    }

    /**
     * @return The product identifier associated with the current {@link Entitlement}.
     */
    public final String getProductId() {
        return productId;
    }

    /**
     * Set the wanted flag.
     * @param wantedFlag
     */
    public final void setWanted(final boolean wantedFlag) {
        this.wanted = wantedFlag;
    }

    /**
     * See {@link #setWanted(boolean)}
     */
    public final boolean isWanted() {
        return wanted;
    }

    public final long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Return the previous {@link Entitlement}.
     */
    public final Entitlement getPrevious() {
        return previous;
    }

    /**
     * Return the next {@link Entitlement}.
     */
    public final Entitlement getNext() {
        return next;
    }

    /**
     * Get the current size of the issue being downloaded.
     * @return a double value from 0 to 1 that represents how much
     *         of the issue has downloaded.
     */
    public final double getProgress() {
        // Example: 250 of 1000 bytes gives 0.25. A total of 0 or less always gives 0.
        return totalBytes <= 0 ? 0 : (double) downloadedBytes / totalBytes;
    }

    /**
     * This function returns the current size of the issue being
     * downloaded.
     * @return The number of bytes that have been downloaded.
     */
    public final long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * @param pausedFlag <code>true</code> if the paused flag is to be set.
     *                   <code>false</code> if the paused flag is to be reset.
     */
    public final void setPaused(boolean pausedFlag) {
        this.paused = pausedFlag;
    }

    /**
     * Evaluates whether or not the {@link Entitlement} has been downloaded
     * enough to be opened.
     * @return <code>true</code> if the issue can be opened.
     *         <code>false</code> otherwise.
     */
    public final boolean isReadyToOpen() {
        boolean readyToOpen = true;
        int downloadedEnough = 0;
        // Example: a progress of 0.95 leaves 0.05 missing, which is under the 0.1 threshold. A
        // progress of 0.85 leaves 0.15 missing, which is not.
        if ((1 - getProgress() < COMPLETION_THRESHOLD)) {
            downloadedEnough = 1; // Downloaded x% of total resources.
        }

        final DownloadClient manager = LibraryManager.getInstance();
        final boolean alreadyDownloaded = manager.isIssueAvailable(pubId, issueId, issueLabel)
                || manager.hasPending(pubId, issueId, issueLabel);

        boolean retrying = false;
        if ((DeviceInfo.hasConnection() && !NetworkUtil.isMobileNetwork())) {
            retrying = true;
        }

        // Otherwise the issue counts as ready to open.
        if (!retrying || paused || !queued || !isViewable() || !canDownloadMore() || alreadyDownloaded) {
            // Enough bytes is only a first filter. A viewable issue must also be downloaded
            // according to the library, and a non-viewable one must have the expected number of
            // page files.
            if (downloadedEnough != 0) {
                if (this.isViewable()) {
                    downloadedEnough = LibraryManager.isIssueDownloaded(this) ? 1 : 0;
                } else {
                    downloadedEnough = this.checkPageCount() ? 1 : 0;
                }
            } else if (downloadedBytes > 0 && pageCount < 0) {
                pageCount = ResourcePaths.countPages(this);
            }
            readyToOpen = downloadedEnough != 0;
        }

        return readyToOpen;
    }

    /**
     * Compares the number of page files downloaded so far to the number
     * the issue is expected to have.
     */
    public final boolean checkPageCount() {
        // Non-PDF issues are expected to hold two files per page.
        int minimumRequiredPages = getLastPageIndex() * 2;
        if (document == null) {
            if (ResourcePaths.hasPdfFiles(this)) {
                minimumRequiredPages = getLastPageIndex();
            }
        } else if (document.isPdf()) {
            minimumRequiredPages = getLastPageIndex();
        }
        // The count is taken again when it is unknown or when it exceeds the expected count. A
        // lower count is trusted, so the method only returns true on an exact match.
        if (pageCount < 0 || minimumRequiredPages < pageCount) {
            pageCount = ResourcePaths.countPages(this);
        }
        return pageCount == minimumRequiredPages;
    }

    /**
     * @return <code>true</code> if any bytes have been downloaded.
     */
    public final boolean hasDownloadedBytes() {
        return downloadedBytes > 0;
    }

    /**
     * Select the current page to be displayed in the {@link #viewState}.
     * @param pageIndex The index of the page to select.
     * @param animate Unused; listeners are always told to animate.
     */
    public final void selectPage(final int pageIndex, final boolean animate) {
        // The view state stores the page in its zoom level field. getCurrentPage reads it back
        // from there.
        viewState.setZoomLevel(pageIndex);
        final List<ViewportListener> l = listeners.listenersOf(ViewportListener.class);
        for (final ViewportListener each : l) {
            each.onPageSelected(pageIndex, true);
        }
    }

    /**
     * Get the current page being displayed in the view state.
     * @return The current page number if it exists.
     */
    public final int getCurrentPage() {
        if (viewState == null) {
            throw new IllegalArgumentException("mViewState is null, cannot "
                    + "determine the current page number");
        }
        return this.viewState.getZoomLevel();
    }

    /**
     * Get the previous page count state.
     * @return the previous page count state.
     * @see #getCurrentPage()
     */
    public final int getPageCountState() {
        return this.viewState.getPreviousZoomLevel();
    }

    /**
     * Is the current page displayed on the screen the very first page.
     * @param currentPage The current page being viewed.
     * @return <code>true</code> if the current page is the first page.
     *         <code>false</code> if the current page is not the first page.
     */
    public final boolean isLeadingPage(final int currentPage) {
        final boolean fitted = viewState.isFitted();
        // Page 0 counts as leading only when the view is fitted.
        return currentPage == 1 || fitted && currentPage == 0;
    }

    /**
     * Is the given page the last page, or in double-page mode part of
     * the last spread?
     * @param pageIndex The page to check.
     */
    public final boolean isVisiblePage(final int pageIndex) {
        final int requiredPages = getLastPageIndex();
        final boolean areDoublePaged = Navigator.isLandscape();
        final boolean locked = document.isLocked();

        // Example: with a last page index of 21 in landscape, page 20 also counts, because it
        // shares the final spread with page 21. For a locked document, page 22 counts as well.
        return pageIndex == requiredPages
                || areDoublePaged && (requiredPages % 2 == 1 && pageIndex == requiredPages - 1
                        || locked && pageIndex == requiredPages + 1);
    }

    /**
     * Set whether or not the current zoom level should zoom to fit or not.
     * @param fitted
     */
    public final void setFitted(final boolean fitted) {
        this.viewState.setFitted(fitted);
    }

    /**
     * Set the current zoom level and focus the user will be seeing in the view.
     * Note that this will only notify view listeners if the zoom level has changed.
     * @param zoom
     * @param focalX
     * @param focalY
     */
    public final void setZoom(final float zoom, final float focalX, final float focalY) {
        // Changes smaller than 1e-05 are dropped without notifying. This also makes resetZoom a
        // no-op when the scale is already 1.
        if (Math.abs(zoom - this.viewState.getScale()) < 1e-05) {
            return;
        }
        this.viewState.setFocus(zoom, focalX, focalY);
        final float vScale = this.viewState.getScale();
        final float x = this.viewState.getFocusX();
        final float y = this.viewState.getFocusY();
        // Listeners get the scale and focus read back from the view state after setFocus, not the
        // raw arguments.
        final List<ViewportListener> l = listeners.listenersOf(ViewportListener.class);
        for (final ViewportListener listener : l) {
            listener.onScale(vScale, x, y);
        }
    }

    /**
     * Gets the current zoom level from the view state.
     * @return The value representing the current zoom level.
     */
    public final float getZoom() {
        return this.viewState.getScale();
    }

    /**
     * @return <code>true</code> if pages are shown two at a time.
     */
    public static boolean isZoomable() {
        return Navigator.isLandscape();
    }

    /**
     * Is the current display using the fit width zoom option?
     */
    public final boolean isFitWidth() {
        return viewState.isAtDefault();
    }

    /**
     * Set the current zoom level to 1.
     */
    public final void resetZoom() {
        final float focusX = viewState.getFocusX();
        final float focusY = viewState.getFocusY();
        setZoom(1.0f, focusX, focusY);
    }

    /**
     * Has this entitlement been selected by the viewer? A selected entitlement is the active one,
     * which takes its document, view state and table of contents.
     * @param selectedFlag
     */
    public final void setSelected(final boolean selectedFlag) {
        this.active = selectedFlag;
    }

    /**
     * Retrieves the flag set by {@link #setSelected(boolean)}.
     */
    public final boolean isSelected() {
        return this.active;
    }

    /**
     * Retrieve the hotspots for the given page.
     * This takes care of the double-paged issue.
     * @param currentPage
     */
    public final List getPageHotspots(final int currentPage) {
        List<Hotspot> hotspots;
        if (!Navigator.isLandscape()) {
            hotspots = isValidPage(currentPage)
                     ? getPageRects(currentPage)
                     : new ArrayList<Hotspot>();
            if (hotspots == null) {
                hotspots = new ArrayList<Hotspot>();
            }
        } else {
            // Hotspots are now double paged
            final int left = currentPage;
            int right;
            // For a locked (right-to-left, see isRightToLeft) document the facing page is the
            // previous one, otherwise the next one.
            if (document.isLocked()) {
                right = currentPage - 1;
            } else {
                right = currentPage + 1;
            }

            hotspots = new ArrayList<Hotspot>();
            if (isValidPage(left)) {
                final ArrayList<Hotspot> boxes = getPageRects(left);
                // The left page is squeezed into the left half of the spread and the facing page
                // into the right half.
                hotspots.addAll(offsetHotspots(boxes, 0.0f));
            }
            if (isValidPage(right)) {
                final ArrayList<Hotspot> boxes = getPageRects(right);
                hotspots.addAll(offsetHotspots(boxes, 0.5f));
            }
        }
        return hotspots;
    }

    /**
     * Is the page number within the valid set of pages?
     * @param pageNumber The page number to check.
     * @return <code>true</code> if the page number is valid.
     *         <code>false</code> if the page number is invalid.
     */
    public final boolean isValidPage(final int pageNumber) {
        // Both ends are excluded. Example: with a last page index of 20, only pages 1 to 19 count,
        // so page 0 and the last page carry no hotspots or elements.
        return pageNumber > 0 && pageNumber < getLastPageIndex();
    }

    /**
     * Take the list of hotspots, halve their width and offset them by the adjustment set.
     * @param boxes
     * @param adjustment
     * @return the modified hotspots.
     */
    private static ArrayList offsetHotspots(final ArrayList<Hotspot> boxes,
                                          final float adjustment) {
        final ArrayList<Hotspot> modifiedBoxes = new ArrayList<Hotspot>();

        if (boxes != null) {
            for (int i = 0; i < boxes.size(); ++i) {
                final Hotspot box = boxes.get(i);
                final RectF boxBounds = box.getBounds();
                // Bounds are treated as fractions of the page width. Example: a box from 0.2 to
                // 0.6 becomes 0.1 to 0.3 with an adjustment of 0, or 0.6 to 0.8 with an adjustment
                // of 0.5. The vertical bounds are unchanged.
                final RectF bounds = new RectF(
                        boxBounds.left / 2.0f + adjustment,
                        boxBounds.top,
                        boxBounds.right / 2.0f + adjustment,
                        boxBounds.bottom);

                modifiedBoxes.add(new Hotspot(
                    bounds,
                    box.getName(),
                    box.getId(),
                    box.getTarget(),
                    box.getKind()));
            }
        }

        return modifiedBoxes;
    }

    /**
     * Retrieve the list of hotspots for this page.
     * @param pageNumber
     */
    private ArrayList getPageRects(final int pageNumber) {
        return ((Page) document.getPages().get(indexOfPage(pageNumber))).getHotspots();
    }

    /**
     * Retrieve the list of elements for a particular page.
     * @param pageNumber The number of the page you wish to traverse the elements
     *                   from.
     * @return The list of elements for a given page.
     */
    public final List getPageElements(final int pageNumber) {
        int startX;
        if (document.isLocked()) {
            startX = pageNumber - 1;
        } else {
            startX = pageNumber + 1;
        }
        List<Shape> elements;
        if (!Navigator.isLandscape()) {
            // The portrait branch does not check the page range, so an index outside the page list
            // throws.
            elements = ((Page) document.getPages().get(pageNumber)).getElements();

            if (elements == null) {
                elements = new ArrayList<Shape>();
            }
        } else {
            // Elements are now double paged
            int left = pageNumber;
            int right = startX;
            elements = new ArrayList<Shape>();
            if (isValidPage(left)) {
                final ArrayList<Shape> shapes = ((Page) document.getPages().get(left)).getElements();
                if (shapes != null) {
                    for (int i = 0; i < shapes.size(); ++i) {
                        final Shape shape = shapes.get(i);
                        final RectF boxBounds = shape.getBounds();

                        // Modify for transform
                        final RectF bounds = new RectF(
                                boxBounds.left / 2.0f,
                                boxBounds.top,
                                boxBounds.right / 2.0f,
                                boxBounds.bottom);
                        final Shape transformedArea = shape.transform(bounds);
                        elements.add(transformedArea);
                    }
                }
            }
            if (isValidPage(right)) {
                final ArrayList<Shape> shapes = ((Page) document.getPages().get(right)).getElements();
                if (shapes != null) {
                    for (int i = 0; i < shapes.size(); ++i) {
                        final Shape shape = shapes.get(i);
                        final RectF boxBounds = shape.getBounds();

                        // Modify for transform
                        final RectF bounds = new RectF(
                                boxBounds.left / 2.0f + 0.5f,
                                boxBounds.top,
                                boxBounds.right / 2.0f + 0.5f,
                                boxBounds.bottom);
                        final Shape transformed = shape.transform(bounds);
                        elements.add(transformed);
                    }
                }
            }
        }
        return elements;
    }

    /**
     * Get the display name of the issue document.
     * @return the name of the current issue, or null without a document.
     */
    public final String getTitleOfDocument() {
        return document == null ? null : document.getDisplayName();
    }

    public final Page getPage(final int i) {
        return (Page) document.getPages().get(i);
    }

    public final int getLastPageIndex() {
        // Without a document the default page count is returned as the last index as it stands,
        // without subtracting 1.
        return document != null ? document.getPages().size() - 1 : defaultPageCount;
    }

    public final List getPages() {
        return document.getPages();
    }

    public final Page getCover() {
        return document.getTemplate();
    }

    public final String getDocumentId() {
        return document.getBaseUrl();
    }

    public final String getPageFile(final int page) {
        return document.getPageFileName(page);
    }

    /**
     * The stored image of the page with the given number: a PDF issue's png, another issue's page
     * file; null when the issue has no such page.
     */
    public final String getPageUrl(final int pageNumber) {
        final int index = indexOfPage(pageNumber);
        return index < 0 ? null : isPdf() ? getPngFile(index) : getPageFile(index);
    }

    public final String getPdfFile(final int i) {
        return document.getPdfFileName(i);
    }

    /**
     * Has the requested resource been downloaded?
     * @param resource
     */
    public final boolean hasAvailableFile(final String resource) {
        return resource == null ? false : resource.endsWith(".pdf") ? document.hasLocalName()
                                                            : document.hasOverrideName();
    }

    /**
     * Has the requested resource been downloaded?
     * @param resource1
     * @param resource2
     */
    public final boolean hasAvailableFile(final String resource1, final String resource2) {
        // If either name ends in ".pdf" the local name decides. When both are null the answer is
        // false. Otherwise the override name decides.
        return resource1 != null && resource1.endsWith(".pdf")
                || resource2 != null && resource2.endsWith(".pdf") ? document.hasLocalName() : resource1 == null
                && resource2 == null ? false : document.hasOverrideName();
    }

    public final boolean hasOverrideName() {
        return this.document.hasOverrideName();
    }

    /**
     * Retrieve the override name of the file.
     */
    public final String getOverrideName() {
        return this.document.getOverrideName();
    }

    /**
     * Retrieve the local name of the file.
     */
    public final String getLocalName() {
        return this.document.getLocalName();
    }

    public final String getPageFileNameIfAvailable(final int page) {
        return document.getPageFileNameIfAvailable(page);
    }

    public final String getPngFile(final int i) {
        return document.getPngFileName(i);
    }

    public final int getArticleCount() {
        return document.getResolution();
    }

    /**
     * Retrieve the names of the articles available to the entitlement,
     * or null without a table of contents.
     */
    public final List getArticles() {
        List<String> articleNames = null;
        if (this.manifest != null) {
            final List<Article> articles = this.manifest.getArticles();
            articleNames = new ArrayList<String>();
            for (final Article article : articles) {
                articleNames.add(article.getName());
            }
        }
        return articleNames;
    }

    @SuppressWarnings({"rawtypes"})
    public final List getSections() {
        return document != null ? document.getSpreads() : null;
    }

    public final String getImageSuffix() {
        return this.document.getImageSuffix();
    }

    /**
     * Returns the index of the given page.
     *
     * @param target target page.
     * @return page index, or -1 if not found.
     */
    public final int indexOfPage(String target) {
        int idx = -1;
        List pages = this.document.getPages();
        int pagesCount = pages.size();
        for (int i = 0; i < pagesCount; i++) {
            Page page = (Page) pages.get(i);
            if (page.getPageId().equals(target)) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    /**
     * Returns the position of the page with the given page number.
     *
     * @param pageNumber the page's number.
     * @return page position, or -1 if not found.
     */
    public final int indexOfPage(final int pageNumber) {
        final List pages = this.document.getPages();
        for (int i = 0; i < pages.size(); i++) {
            if (((Page) pages.get(i)).getPageIndex() == pageNumber) {
                return i;
            }
        }
        return -1;
    }

    public final String getPreviewName() {
        return this.document.getPreviewName();
    }

    /**
     * Retrieves the date of the issue.
     */
    public final Date getDate() {
        return info.getDate();
    }

    public final String getProductName() {
        return productId;
    }

    public final String getPublicationName() {
        return info.getTitle();
    }

    public final String getPublicationCode() {
        return info.getThumbnailUrl();
    }

    public final boolean isFree() {
        return info.getNewIssue();
    }

    public final List getSortedKeys() {
        final List keys = new ArrayList(manifest.getSections().keySet());
        // The unmodifiable wrapper is a view over the same list, so sorting the backing list
        // afterwards still returns the keys in order.
        final List keysCopy = Collections.unmodifiableList(keys);
        Collections.sort(keys);
        return keysCopy;
    }

    public final List getSectionArticles(final SectionKey key) {
        final List articles = (List) manifest.getSections().get(key);
        // A key with no section gives a null list, which unmodifiableList rejects with a
        // NullPointerException.
        return Collections.unmodifiableList(articles);
    }

    public final List getSafeManifestList() {
        // Without a table of contents this yields an empty list, so page lookups find no articles
        // instead of failing.
        return manifest == null ? new ArrayList() : manifest.getArticles();
    }

    public final Article getArticle(final ArticleResourceId rid) {
        final Toc manifest = this.manifest;
        Article article = null;
        final long guid = rid.getArticleId();
        // This needs a table of contents and returns null when no article has the requested id.
        for (final Article each : (List<Article>) manifest.getArticles()) {
            if (each.getId() == guid) {
                article = each;
                break;
            }
        }
        return article;
    }

    /**
     * Is any article placed on the currently shown page (or pages)?
     */
    public final boolean isArticleOnPage() {
        // Any exception, such as getCurrentPage without a view state or a facing page outside the
        // page list, makes the answer false.
        try {
            if (isNotPending()) {
                final List articles = getSafeManifestList();
                final int currentPage = indexOfPage(getCurrentPage());
                final int otherPage = document.isLocked() ? currentPage - 1 : currentPage + 1;

                if (isValidPage(currentPage)) {
                    final String pageId = getPageId(currentPage);
                    for (Iterator iterator = articles.iterator(); iterator.hasNext();) {
                        if (((Article) iterator.next()).getFolio().equals(pageId)) {
                            return true;
                        }
                    }
                }
                // The facing page is searched only when the current page itself is valid. The
                // facing index is not range-checked and relies on the catch below.
                if (Navigator.isLandscape() && isValidPage(currentPage)) {
                    final String pageId = getPageId(otherPage);
                    for (Iterator iterator = articles.iterator(); iterator.hasNext();) {
                        if (((Article) iterator.next()).getFolio().equals(pageId)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Checks that the files of all articles on the current page have been downloaded.
     */
    public final boolean allResourcesReady() {
        final List<Article> articles = getMatchingResources();
        for (final Article article : articles) {
            final ArticleResourceId rid = ArticleResourceId.forId(article.getId());
            final String filename = ResourcePaths.resolvePath(this, rid);
            if (!FileStorage.fileExists(filename)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the articles placed on the currently shown page (or pages).
     * @see #isArticleOnPage()
     */
    public final List getMatchingResources() {
        final List articles = getSafeManifestList();
        final List<Article> budget = new ArrayList<Article>();

        // the readers' current page is a page number; the pages list counts from 0
        final int currentPage = indexOfPage(getCurrentPage());
        final int otherPage = document.isLocked() ? currentPage - 1 : currentPage + 1;

        if (isValidPage(currentPage)) {
            final String pageId = getPageId(currentPage);
            for (final Object o : articles) {
                final Article next = (Article) o;
                if (next.getFolio().equals(pageId)) {
                    budget.add(next);
                }
            }
        }
        // Unlike isArticleOnPage there is no catch here, so a missing view state or an
        // out-of-range facing page throws to the caller.
        if (Navigator.isLandscape() && isValidPage(currentPage)) {
            final String pageId = getPageId(otherPage);
            for (final Object o : articles) {
                final Article next = (Article) o;
                if (next.getFolio().equals(pageId)) {
                    budget.add(next);
                }
            }
        }
        return budget;
    }

    /**
     * Retrieve the display name of the entitlement.
     * @return "Title | SKU"
     */
    public final String getDisplayName() {
        return title + " | " + productId;
    }

    public final String getCurrentPageId() {
        // the current page is a page number; the pages list counts from 0
        final int currentPage = indexOfPage(getCurrentPage());
        // A current page not in the page list gives an empty id instead of throwing.
        return currentPage < 0 ? "" : getPageId(currentPage);
    }

    /**
     * Converts the cover index to a valid issue index.
     * @param value The value to compare to the valid size.
     * @return 0 for the last page index, otherwise the value.
     */
    public final int toValidIndex(final int value) {
        // Example: with a last page index of 20, an input of 20 maps to 0 and every other value is
        // returned unchanged.
        final boolean isCoverIndex = value == getLastPageIndex();
        return isCoverIndex ? 0 : value;
    }

    /**
     * Is the current Entitlement viewable? Info, document and view state
     * have all been set.
     * @return <code>true</code> if the Entitlement can be viewed.
     *         <code>false</code> if it cannot be viewed.
     */
    public final boolean isViewable() {
        final boolean viewable = info != null && document != null && viewState != null;
        return viewable;
    }

    /**
     * Set the current entitlement to be the active one.
     * @param activeFlag
     */
    public final void setActive(final boolean activeFlag) {
        this.active = activeFlag;
    }

    /**
     * Returns the flag set by {@link #setActive(boolean)}.
     */
    public final boolean isAttached() {
        return this.active;
    }

    public final void addListener(final Object o) {
        listeners.register(o);
    }

    public final void removeListener(final Object o) {
        listeners.unregister(o);
    }

    public final void removeListenersOf(final Class c) {
        listeners.removeListenersOf(c);
    }

    public final <T> List<T> listenersOf(final Class<T> c) {
        return listeners.listenersOf(c);
    }

    /**
     * A labelled entitlement is a preview or excerpt, which can be bought; an owned issue can't.
     */
    public final boolean isBuyable() {
        return issueLabel != null;
    }

    public final boolean isBuyEnabled() {
        return !isFree();
    }

    /**
     * In a spread the left page has an even index and the right page an odd one (see
     * isVisiblePage and isPageAvailable).
     */
    public final boolean isLeftPage(final int pageIndex) {
        return pageIndex % 2 == 0;
    }

    public final boolean isRightPage(final int pageIndex) {
        return pageIndex % 2 == 1;
    }

    /**
     * Set the actual contents of the details for the issue.
     * @param details
     */
    public final void setDocument(final IssueDetails details) {
        // Ignored unless the entitlement is active. When the entitlement becomes viewable,
        // notifyViewStateChanged clears the active flag, so a later setViewState or setManifest is
        // ignored until setActive(true) or setSelected(true) is called again. The order of these
        // calls therefore matters.
        if (active) {
            document = details;
            totalBytes = details.getTimestamp();
            if (isViewable()) {
                notifyViewStateChanged();
            }
            updateState(true);
        }
    }

    public final boolean hasDocument() {
        return document != null;
    }

    /**
     * Set the default placement state.
     * @param viewState
     */
    public final void setViewState(final ZoomState viewState) {
        if (active) {
            if (issueLabel == null) {
                // For unlabeled entitlements the check is given whether no view state was set
                // before.
                Assertions.assertTrue(this.viewState == null);
            }
            this.viewState = viewState;
            if (isViewable()) {
                notifyViewStateChanged();
            }
        }
    }

    /**
     * Mark the current entitlement as having everything downloaded.
     */
    public final void markComplete() {
        complete = true;
        notifyViewStateChanged();
    }

    /**
     * @return whether {@link #markComplete()} has been called.
     */
    public final boolean isComplete() {
        return complete;
    }

    public final boolean hasViewState() {
        return viewState != null;
    }

    /**
     * Set the table of contents for this entitlement, once.
     * @param manifest The toc holding the articles of the issue.
     */
    public final void setManifest(final Toc manifest) {
        if (active) {
            // The table of contents is taken only once, and Refreshable listeners are refreshed
            // only on that first call. Later calls while active just repeat the view state
            // notification.
            synchronized (ready) {
                if (!ready) {
                    if (issueLabel == null) {
                        Assertions.assertTrue(this.manifest == null);
                    }
                    this.manifest = manifest;
                    ready = true;
                    final List<Refreshable> l = listeners.listenersOf(Refreshable.class);
                    for (final Refreshable i : l) {
                        i.refresh();
                    }
                }
            }

            // Notified outside of the synchronization block.
            if (isViewable()) {
                notifyViewStateChanged();
            }
        }
    }

    /**
     * Can the entitlement be read?
     */
    public final boolean isReadable() {
        if (complete) {
            return isNotPending();
        } else {
            // Before completion, an entitlement counts as readable once it has a table of
            // contents, or while its document has no preview name.
            return manifest != null || !isNotPending();
        }
    }

    /**
     * @return <code>true</code> without a document or when the document has a preview name.
     */
    public final boolean isNotPending() {
        return this.document == null || this.document.getPreviewName() != null;
    }

    /**
     * @param r The resource that was just downloaded.
     */
    public final void onResourceDownloaded(final Resource r) {
        // Only an already known count is incremented. While it is -1 it stays unknown until the
        // next recount from disk.
        if (isDownloadableType(r) && pageCount >= 0) {
            pageCount++;
        }
        notifyResourceReady(r);
    }

    /**
     * Reset all the document based state excluding the issue info.
     */
    public final void reset() {
        listeners.clear();
        paused = false;
        wanted = false;
        active = false;
        // Status drops to 0 and the library is told only if it was not 0 already and the
        // entitlement has no issue label. Info, identity and the cached page count survive a
        // reset.
        synchronized (ready) {
            ready = Boolean.valueOf(false);
            offsetB = 0;
        }
        offsetA = 0;
        viewState = null;
        manifest = null;
        document = null;
        fresh = false;
        // The count is reset to 0, not to -1. updateDownloadStatus treats anything at or below 0
        // as no bytes.
        downloadedBytes = 0;
        this.queued = false;
        int lastStatus = status;
        status = 0;
        if (lastStatus != status && issueLabel == null) {
            LibraryManager.getInstance().updateIssueState(this, status);
        }
    }

    public final void cancelDownload() {
        // updateState may set queued again. updateDownloadStatus derives it from the status, which
        // stays 2 or higher here.
        queued = false;
        active = false;
        updateState(false);
    }

    /**
     * @param bytes
     */
    final void setDownloadedBytes(final long bytes) {
        downloadedBytes = bytes;
        // The download state is refreshed only once a total, which may be 0, is known.
        if (totalBytes >= 0) {
            updateState(false);
        }
    }

    /**
     * Clears the downloaded bytes counted by the {@link Entitlement}.
     */
    public final void clearDownloadedBytes() {
        downloadedBytes = 0;
    }

    public final boolean isFresh() {
        return fresh;
    }

    public final void setFresh(final boolean freshFlag) {
        fresh = freshFlag;
    }

    /**
     * Number of pages: the document's, or the stored count while no document is loaded.
     */
    public final int getPageCount() {
        return document != null ? document.getPages().size() : defaultPageCount;
    }

    /**
     * Average bytes of a page of the package, 0 while the page count is unknown.
     */
    public final long getPageSize() {
        final int count = getPageCount();
        return count > 0 ? totalBytes / count : 0;
    }

    /**
     * Adds to the accumulating sum of bytes downloaded by the given {@link Entitlement}
     * and updates the download state.
     * @param bytes Bytes downloaded since the last call.
     * @param notify if we should notify observers of completion.
     */
    public final void addDownloadedBytes(final long bytes, final boolean notify) {
        // Bytes are added only while the count has not passed the total, and the result is clamped
        // to the total. Example: a total of 1000 with 950 downloaded plus 100 gives 1000.
        if (downloadedBytes <= totalBytes) {
            downloadedBytes = downloadedBytes + bytes;
            if (downloadedBytes > totalBytes) {
                downloadedBytes = totalBytes;
            }
            if (totalBytes > 0) {
                // Any progress clears fresh. updateState sets it again once the issue reaches
                // status 5 and notification was requested.
                fresh = false;
                updateState(notify);
            }
        }
    }

    /**
     * @param bytes
     * @param notify
     */
    final void addBytes(final long bytes, final boolean notify) {
        // Unlike addDownloadedBytes, this stops once the count equals the total and never touches
        // the fresh flag.
        if (this.downloadedBytes < totalBytes) {
            this.downloadedBytes = this.downloadedBytes + bytes;
            if (downloadedBytes > totalBytes) {
                downloadedBytes = totalBytes;
            }
            if (totalBytes > 0) {
                updateState(notify);
            }
        }
    }

    /**
     * Determine if a resource counts as a downloaded page file.
     * @param resource The resource to check.
     * @return <code>true</code> for thumbnails, images and PDFs.
     *         <code>false</code> otherwise.
     */
    protected static boolean isDownloadableType(final Resource resource) {
        final ResourceType type = resource.getType();
        // Only these three types count as page files for the page count.
        return type.equals(ResourceType.THUMBNAIL)
                || type.equals(ResourceType.IMAGE)
                || type.equals(ResourceType.PDF);
    }

    public final String getPageId(final int index) {
        final Page page = getPage(index);
        return page.getPageId();
    }

    /**
     * Tell the resource listeners that a resource is available.
     * @param r Resource that was downloaded.
     */
    private void notifyResourceReady(final Resource r) {
        final List<ResourceListener> l = listeners.listenersOf(ResourceListener.class);
        for (final ResourceListener resourceListener : l) {
            resourceListener.onResourceReady(r);
        }
    }

    /**
     * Update the download status and notify the listeners.
     */
    public synchronized final void updateState(final boolean update) {
        updateDownloadStatus();
        // Resource listeners receive onCancel on every state update, not only when a download is
        // cancelled.
        notifyDownloadChanged();
        // Completion listeners run only when the caller asks for notification and the status has
        // reached 5.
        if (update && isDownloaded()) {
            List<CompletionListener> l = listeners.listenersOf(CompletionListener.class);
            for (CompletionListener listener : l) {
                listener.onComplete();
            }
            // Marks the entitlement as freshly downloaded once completion has been announced.
            fresh = true;
        }
    }

    private synchronized void notifyDownloadChanged() {
        List<ResourceListener> l = listeners.listenersOf(ResourceListener.class);
        for (ResourceListener listener : l) {
            listener.onCancel();
        }
    }

    /** 
     * Marks the entitlement inactive and notifies the render listeners.
     */
    public final void notifyViewStateChanged() {
        // Every view state notification detaches the entitlement. setDocument, setViewState,
        // setManifest and markComplete all pass through here, so after any of them the entitlement
        // is inactive.
        active = false;
        final List<RenderListener> l = listeners.listenersOf(RenderListener.class);
        for (final RenderListener renderListener : l) {
            renderListener.onRendered(this);
        }
    }

    /**
     * @param x
     * @param y
     * @param z
     */
    public final void translate(final float x, final float y, final float z) {
        final List<ViewportListener> l = listeners.listenersOf(ViewportListener.class);
        for (final ViewportListener viewportListener : l) {
            viewportListener.onTranslate(x, y, z);
        }
    }

    /**
     * @return whether the table of contents has been set.
     */
    public final boolean isReady() {
        synchronized (ready) {
            return ready;
        }
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so equal entitlements hash alike even when
        // their instance keys differ.
        final int prime = 31;
        int hash = 1;
        hash = prime * hash + (issueId == null ? 0 : issueId.hashCode());
        hash = prime * hash + (pubId == null ? 0 : pubId.hashCode());
        return hash;
    }

    /**
     * Compares two entitlement instances.
     *
     * @param obj Object target to compare.
     * @return <code>true</code> if the concrete type of both entitlements are
     *         same, and their issue and publication ids are equal.
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // A subclass instance never equals a plain Entitlement, even with the same ids.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final Entitlement other = (Entitlement) obj;
        if (issueId == null) {
            if (other.issueId != null) {
                return false;
            }
        } else if (!issueId.equals(other.issueId)) {
            return false;
        }

        if (pubId == null) {
            if (other.pubId != null) {
                return false;
            }
        } else if (!pubId.equals(other.pubId)) {
            return false;
        }

        return true;
    }

    public final String getDocumentTitle() {
        return document.getChecksum();
    }

    public final boolean hasArticles() {
        return this.document.isAvailable();
    }

    public final boolean isRightToLeft() {
        return document.isLocked();
    }

    public final int getViewIndex() {
        return this.pageIndex;
    }

    /**
     * @param i
     */
    public final void setViewIndex(final int i) {
        this.pageIndex = i;
    }

    public final boolean isPdf() {
        return document.isPdf();
    }

    /**
     * Retrieves the named layer of the document.
     */
    public final ContentItem getLayer(String layerName) {
        return document.getLayer(layerName);
    }

    /**
     * The second and third entries become the previous and next entitlement,
     * ordered by date.
     * @param neighbors An array list of entitlements.
     */
    public final void setNeighbors(ArrayList neighbors) {
        int index = 0;
        // Counting from 1, the second and third entries become previous and next, and all other
        // entries are ignored. A field that is not reached keeps its earlier value.
        for (Iterator iterator = neighbors.iterator(); iterator.hasNext();) {
            Entitlement neighbor = (Entitlement) iterator.next();
            index++;
            switch (index) {
            default:
                break;

            case 2:
                previous = neighbor;
                break;

            case 3:
                next = neighbor;
                break;
            }
        }

        // The pair is swapped so that previous is the earlier date. A missing neighbour or date
        // raises a NullPointerException, which leaves the order as assigned.
        try {
            if (previous.info.getDate().after(next.info.getDate())) {
                Entitlement temp = previous;
                previous = next;
                next = temp;
            }
        } catch (NullPointerException e) {
            /* Not enough entitlements to set both previous and next. */
        }
    }

    /**
     * @return the last access time.
     */
    public final long getLastAccessTime() {
        return lastAccessTime;
    }

    /**
     * @param time
     * @see #getLastAccessTime()
     */
    public final void setLastAccessTime(long time) {
        this.lastAccessTime = time;
    }

    /**
     * Are the thumbnails for the given page (and in double-page mode its
     * facing page) cached?
     * @param pageNumber
     */
    public final boolean isPageAvailable(int pageNumber) {
        boolean isAvailable = false;
        final boolean locked = document.isLocked();
        final boolean isLandscape = Navigator.isLandscape();
        // For a locked document the facing page is the one before, otherwise the one after. start
        // is the right-hand page and left the left-hand page.
        int otherPage = locked ? pageNumber - 1 : pageNumber + 1;
        int start = locked ? pageNumber : otherPage;
        int left = locked ? otherPage : pageNumber;
        final int lastPage = getLastPageIndex();
        boolean startIsFirstPage = start == 1;
        // In landscape the last spread starts at an even index. Example: a last page index of 21
        // gives 20, and 20 gives 20.
        boolean leftIsLastPage = isLandscape ? left == lastPage / 2 * 2 : left == lastPage;
        boolean isStartAvailable = ResourcePaths.isResourceCached(this, ThumbnailResource.of(pageNumber));
        boolean isLeftAvailable = isLandscape ? ResourcePaths.isResourceCached(this, ThumbnailResource.of(otherPage)) : false;

        // Portrait needs only this page's thumbnail. Landscape needs both thumbnails, except that
        // a missing one is accepted at the first page or the last spread of the issue.
        if ((isStartAvailable || isLandscape && (!locked ? startIsFirstPage : leftIsLastPage))
                && (isLeftAvailable || !isLandscape || (!locked ? leftIsLastPage : startIsFirstPage))) {
            isAvailable = true;
        }
        return isAvailable;
    }

    public final boolean isExpired() {
        return info.getDownloaded();
    }

    /**
     * Free storage left once the rest of this issue has been downloaded.
     */
    public final long getRemainingTime() {
        long usageAllocation = totalBytes;
        long usedSpace = ResourcePaths.computeDirSize(this);
        // Example: a total of 500 MB with 200 MB already on disk and 1000 MB free leaves 700 MB.
        long remaining = FileStorage.getFreeBytes() - (usageAllocation - usedSpace);
        return remaining;
    }

    /**
     * @param offsetA
     */
    public final void setOffsetA(long offsetA) {
        this.offsetA = offsetA;
    }

    /**
     * @param offsetB
     */
    public final void setOffsetB(long offsetB) {
        this.offsetB = offsetB;
    }

    /**
     * Is the entitlement viewable with a directory size above both offsets?
     */
    public final boolean canDownloadMore() {
        // Both offsets are subtracted from the current directory size. Any remainder above zero
        // allows more downloading.
        return isViewable() && (ResourcePaths.getDirSize(this) - offsetB - offsetA) > 0;
    }

    /**
     * Are two entitlement objects the same?
     * @param e The first entitlement object.
     * @param f The second entitlement object.
     * @return <code>true</code> if they are the same or
     *         <code>false</code> if they are different or either is null.
     */
    public static boolean isSame(final Entitlement e, final Entitlement f) {
        // Two null arguments, or one, are never the same.
        return e != null && f != null
                && new ArticleRef(e).equals(new ArticleRef(f));
    }

    /**
     * @return int status
     */
    public final int getStatus() {
        return this.status;
    }

    /**
     * Check, and set as required, the download status of the Entitlement.
     */
    public final void updateDownloadStatus() {
        // Nothing changes until the total size is known and positive. In that case status, queued
        // and the library state are all left as they are.
        if (totalBytes > 0) {
            final int lastStatus = status;

            final DownloadClient manager = LibraryManager.getInstance();
            final boolean verified = manager.isVerified(pubId, issueId, issueLabel);
            final boolean available = manager.isIssueAvailable(pubId, issueId, issueLabel);
            final boolean pending = manager.hasPending(pubId, issueId, issueLabel);
            
            // Recount the downloaded bytes of an already downloaded issue.
            if (downloadedBytes <= 0 && status == 5) {
                downloadedBytes = ResourcePaths.computeDirSize(this);
                notifyDownloadChanged();
            } else {
                // The checks run in priority order: no bytes gives 1 (pending), verified gives 4,
                // available or pending in the manager gives 3. The ready check below runs only
                // when none of these apply and the status is not already 5.
                if (downloadedBytes <= 0) {
                    status = 1;
                } else if (verified) {
                    status = 4;
                } else if (available || pending) {
                    status = 3;
                } else if (status != 5) { // !available & !pending
                    // isReadyToOpen queries the manager again and may count page files on disk, so
                    // this branch is the costly one.
                    if (isReadyToOpen()) {
                        // The completion event is sent only for entitlements without an issue
                        // label. It is sent once per move to status 5, because this branch is
                        // skipped while the status stays 5.
                        if (issueLabel == null) {
    						String pubId = this.pubId;
    						String issueId = this.issueId;
    						String contentPath = getLabelType();
    						TrackingEvent event =
    								new TrackingEvent("/Publication/" + pubId + "/complete/",
    										"Publication - Download Complete", Section.READ, EventAction.DOWNLOAD);
    						event.putParam("WT.si_n", "download");
    						event.putParam("WT.si_x", "2");
    						event.putParam("WT.conv", "download");
    						event.putParam("WT.si_cs", "1");
    						event.putParam("WT.pn_fa", pubId);
    						event.putParam("WT.pn_sku", issueId);
    						event.putParam("WT.z_labelType", contentPath);
    						event.setExcludedKeys("WT.si_n", "WT.si_x", "WT.conv", "WT.si_cs");
    						event.send();
                        }
                        status = 5;
                    } else if (pageCount > 0) { 
                        status = 3;
                    } else if (queued) {
                        status = 2;
                    }
                }
                
                // queued is always derived from the status here. Any earlier setQueued or
                // cancelDownload value is overwritten whenever this path runs.
                if (status >= 2) {
                    queued = true;
                } else {
                    queued = false;
                }
                
                // The library hears only about real status changes, and only for entitlements
                // without an issue label.
                if (lastStatus != status && issueLabel == null) {
                    LibraryManager.getInstance().updateIssueState(this, status);
                }
            }
        }
    }

    /**
     * Has the entitlement been fully downloaded yet?
     * @return <code>true</code> if it is complete.
     *         <code>false</code> if it is not complete.
     */
    public final boolean isDownloaded() {
        return status == 5;
    }    

	/**
	 * @return the document's slug, or null without a document.
	 */
	public final String getLabelType() {
		return document == null ? null : document.getSlug();
	}

    /**
     * @return <code>true</code> when the document names a single-file article package.
     */
    public final boolean hasPackage() {
        return document != null && document.getImageSuffix() != null;
    }
}
