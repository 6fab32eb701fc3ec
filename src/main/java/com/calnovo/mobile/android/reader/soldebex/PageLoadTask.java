/*
 * Loads pages into owner.source off the UI thread. It loads just the page given to the
 * constructor, or every page still unloaded when built without one. Between pages it checks
 * owner.finished and, once that is set, stops and returns null. Back on the UI thread, it reloads
 * the owner's pages if any of owner.currentPageIndices() was among those loaded.
 */
package com.calnovo.mobile.android.reader.soldebex;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

final class PageLoadTask extends AsyncTask<Void, Void, List> {
    final PageVisibilityTracker owner;
    private final int pageNumber;

    public PageLoadTask(PageVisibilityTracker loader) {
        owner = loader;
        // -1 marks the load of all unloaded pages.
        pageNumber = -1;
    }

    public PageLoadTask(PageVisibilityTracker loader, int pageNumber) {
        owner = loader;
        this.pageNumber = pageNumber;
    }

    @Override
    protected final List doInBackground(Void[] params) {
        return loadPages();
    }

    @Override
    protected final void onPostExecute(List loaded) {
        // Only the load of every unloaded page holds the owner's load thread.
        if (pageNumber == -1) {
            owner.canLoad = true;
        }
        // loaded is null only when finished was already true during the load, and this check comes
        // before loaded is read.
        if (!owner.finished) {
            boolean updateRequired = false;

            for (int index : owner.currentPageIndices()) {
                if (loaded.contains(index)) {
                    updateRequired = true;
                    break;
                }
            }

            if (updateRequired) {
                owner.reloadPages();
            }
        }
    }

    private List loadPages() {
        List<Integer> pages;

        if (pageNumber == -1) {
            pages = owner.source.getUnloadedPages();
        } else {
            pages = new ArrayList<Integer>();
            pages.add(pageNumber);
        }

        List<Integer> loaded = new ArrayList<Integer>();

        // A page whose file is missing is left out of the result, and a caught exception skips
        // only that page.
        for (int pageIndex : pages) {
            try {
                if (!owner.finished) {
                    if (owner.source.loadPage(pageIndex)) {
                        loaded.add(pageIndex);
                    }
                } else {
                    loaded = null;
                    break;
                }
            } catch (soldebex.Common.a_2 exception) {
                exception.printStackTrace();
            }
        }

        return loaded;
    }
}
