package com.calnovo.mobile.android.reader.soldebex;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracker for visible page load.
 *
 */
public final class PageVisibilityTracker {

    /**
     * PageSource
     */
    PageSource source;

    /**
     * True if the load thread is unused.
     */
    private boolean canLoad = true;

    /**
     * Page index.
     */
    private int pageIndex;

    /**
     * Array of loaded pages.
     */
    private final boolean[] loadedPages;

    /**
     * PDFView.
     */
    private PdfView view;

    /**
     * True if finished.
     */
    protected boolean finished = false;

    /**
     * Setup.
     *
     * @param newView  - PDFView.
     * @param newSource - PageSource.
     * @param startPage - Page index.
     */
    public PageVisibilityTracker(final PdfView newView,
        final PageSource newSource, final int startPage) {

        view = newView;
        source = newSource;
        pageIndex = startPage;

        loadedPages = new boolean[source.getDocument().getLastPageIndex() + 1];
        for (int i = 0; i < loadedPages.length; ++i) {
            if(source.isPageReady(i)) {
                loadedPages[i] = true;
            }
        }
    }

    /**
     * Ensure pages loaded.
     */
    public final void ensurePagesLoaded() {
        final List pageIndices = this.currentPageIndices();

        for(Object pageIndicie : pageIndices) {
            if(!loadedPages[(Integer) pageIndicie]) {
                reloadPages();
                break;
            }
        }
    }

    /**
     * Request for the pages to load..
     */
    public final void requestLoad() {
        if(view.canLoadPages(true) && canLoad) {
            canLoad = false;
            ((PageLoadTask) new PageLoadTask(this)).execute(new Void[0]);
        }
    }

    /**
     * Reload just the pages that are displayed.
     */
    final void reloadPages() {
        for(int i = 0; i < loadedPages.length; ++i) {
            if(source.isPageReady(i)) {
                loadedPages[i] = true;
            }
        }

        view.updatePages(false, false, 0);
        view.updatePages(true, true, pageIndex);
        view.redraw();
    }

    /**
     * Grab the page indices for currently displayed pages.
     *
     * @return List.
     */
    protected final List currentPageIndices() {
        final List indices = new ArrayList();

        final int leftPageIndex = view.getLeftPageIndex();
        final int rightPageIndex = view.getRightPageIndex();

        if(leftPageIndex != -1) {
            indices.add(leftPageIndex);
        }

        if (rightPageIndex != -1) {
            indices.add(rightPageIndex);
        }

        return indices;
    }

    /**
     * Release.
     */
    public final void release() {
        finished = true;
        view = null;
        source = null;
    }
}
