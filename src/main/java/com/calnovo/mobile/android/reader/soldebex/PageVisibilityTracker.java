package com.calnovo.mobile.android.reader.soldebex;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracker for visible page load.
 *
 */
public final class PageVisibilityTracker {

    /**
     * The document's pages and which of them are loaded.
     */
    PageDocumentBuilder source;

    /**
     * True if the load thread is unused; the load of every unloaded page sets it
     * again when it finishes.
     */
    boolean canLoad = true;

    /**
     * Thumbnail size that reloadPages gives the view back.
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
     * @param newSource - the document's pages.
     * @param startPage - Thumbnail size of the view.
     */
    public PageVisibilityTracker(final PdfView newView,
        final PageDocumentBuilder newSource, final int startPage) {

        view = newView;
        source = newSource;
        pageIndex = startPage;

        loadedPages = new boolean[source.getDocument().getPageCount() + 1];
        for (int i = 0; i < loadedPages.length; ++i) {
            if(source.isPageLoaded(i)) {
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
        if(view.isFinishedRenderingFlag(true) && canLoad) {
            canLoad = false;
            new PageLoadTask(this).execute(new Void[0]);
        }
    }

    /**
     * Reload just the pages that are displayed.
     */
    final void reloadPages() {
        for(int i = 0; i < loadedPages.length; ++i) {
            if(source.isPageLoaded(i)) {
                loadedPages[i] = true;
            }
        }

        view.setThumbsOptions(false, false, 0);
        view.setThumbsOptions(true, true, pageIndex);
        view.updatePageLayout();
    }

    /**
     * Grab the page indices for currently displayed pages.
     *
     * @return List.
     */
    protected final List<Integer> currentPageIndices() {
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
