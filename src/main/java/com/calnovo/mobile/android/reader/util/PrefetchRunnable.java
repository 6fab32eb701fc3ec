/*
 * Runs on BitmapCache's scheduler and decodes thumbnails around the page last opened, working
 * outward in both directions. It reads and writes the cache's currentPageIndex, pageList and
 * retryCounts directly, and reads lastAccessTime. Each run loads at most two missing pages, and
 * later runs skip pages already cached. When the range is covered, it sets currentPageIndex to -1,
 * which idles it until getBitmap sets a page again.
 */
package com.calnovo.mobile.android.reader.util;

import android.graphics.Bitmap;
import android.os.Process;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.PageKey;

/***
 * Task to pre-fetch images for the pages around the current page
 *
 */
final class PrefetchRunnable implements Runnable
{
    final BitmapCache cache;
    private final Entitlement document;

    PrefetchRunnable(BitmapCache c, Entitlement doc) {
        cache = c;
        document = doc;
    }

    @Override
    public final void run()
    {
        // Skips the pass while prefetching is idle or within two seconds of the last getBitmap
        // call.
        if (cache.currentPageIndex != -1 && (System.currentTimeMillis() - cache.lastAccessTime) >= 2000)
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try
            {
                int startingPageIndex = cache.currentPageIndex;
                // Example: maxSize 20 gives 10 steps in each direction, up to 20 pages.
                int pagesToCacheCount = cache.maxSize / 2;
                int pdfPageCount = document.getLastPageIndex();
                // One cursor starts at the current index and moves down; the other starts one
                // above it and moves up.
                int pagesDelta[] = new int[]{startingPageIndex, startingPageIndex + 1};
                int pageInterval [] = new int[]{-1, 1};
                int fetched = 0;

                for (int p = 0; p < pagesToCacheCount; p++)
                {
                    for (int i = 0; i < pagesDelta.length; i++)
                    {
                        int currentPage = pagesDelta[i];
                        // Cursor values of 0 or below, or at or past the last page index, are
                        // skipped but still advance.
                        if (currentPage > 0 && currentPage < pdfPageCount)
                        {
                            int realPageNumber = cache.document .getLastPageIndex();
                            // The +1 reverses getBitmap's decrement; e.g. current index 4 first
                            // looks up list entries 5 and 6.
                            int retrievePageAtIndex = currentPage + 1;
                            // the last page is stored at index 0
                            if (retrievePageAtIndex == realPageNumber)
                            {
                                retrievePageAtIndex = 0;
                            }

                            PageKey pageIndex =(PageKey) cache.pageList.get(retrievePageAtIndex);
                            Bitmap cachedVersion = cache.getCachedBitmap(pageIndex); // cache
                            if (cachedVersion == null)
                            {
                                cache.loadBitmap(pageIndex);
                                // Counts a miss whether or not the decode succeeds.
                                fetched++;// cache miss

                                Integer retryCount = (Integer) cache.retryCounts.get(currentPage);
                                if (retryCount == null)
                                    retryCount = new Integer(0);

                                cache.retryCounts.put(currentPage, retryCount.intValue() + 1);

                                // retryCount holds the count before this miss, so the fifth miss
                                // for the same cursor value shuts the scheduler down and ends
                                // prefetching for this cache.
                                if (retryCount > 3)
                                {
                                    cache.scheduler.shutdown();
                                }
                            } //else cache hit

                            if (fetched == 2)
                                return; // fetched 2 pages, continue on the next run
                        }
                        pagesDelta[i] += pageInterval[i]; // step outward in each direction
                    }
                }
                cache.currentPageIndex = (-1); // nothing more to cache
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

    }
}
