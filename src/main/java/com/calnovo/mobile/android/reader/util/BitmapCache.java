/*
 * Caches decoded page thumbnails, keyed by PageKey, in a Hashtable. It decodes on a miss and
 * evicts pages far from the current one once the map reaches maxSize. getBitmap records the page
 * being read and the time of access. A PrefetchRunnable on a single-thread scheduler checks those
 * fields every 200 ms and, after two idle seconds, loads neighbouring pages through loadBitmap.
 * The Map methods delegate to these, and putAll is unsupported. stopPrefetching or release shuts
 * the scheduler down; release also empties the map, page list and retry counts.
 */
package com.calnovo.mobile.android.reader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.WindowManager;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.PageKey;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;
import com.calnovo.mobile.android.reader.module.ModuleRegistry;
import com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoader;
import com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoaderModule;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Synchronized map of page bitmaps that pre-fetches the pages around the current page in the background.
 *
 */
public final class BitmapCache implements Map
{

    /**
     * 0.4 in tablet mode and 0.5 otherwise, fixed when the class loads.
     */
    public static final double cacheFraction = App.isTabletMode() ? 0.4 : 0.5;
    // same loader during the entire application life-cycle
    private static final BitmapLoader decoderModule;
    static final Context appContext;
    static final Display display;
    static final int displayWidth;
    static final int displayHeight;
    static
    {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        // Builds one loader for the whole process from the first module assignable to
        // ResourceBitmapLoader; if the returned list is empty, get(0) throws and class
        // initialisation fails.
        decoderModule = (com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoader) ((BitmapLoaderModule) ModuleRegistry.getModulesAssignableTo(ResourceBitmapLoader.class)
          .get(0)).process(null);
        appContext = App.getContext();
        display = ((WindowManager) appContext.getSystemService("window")).getDefaultDisplay();
        // Read once at class load, so later display changes do not update these values.
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
    }
    final ArrayList pageList;
    Entitlement document;
    BitmapFactory.Options decodeOptions;
    /**
     * -1 means prefetching is idle; getBitmap sets a page and PrefetchRunnable resets the value to
     * -1 once it has covered its range.
     */
    int currentPageIndex = -1;
    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    HashMap retryCounts; // retry count per page while prefetching
    final int maxSize; // maximum number of cached bitmaps
    long lastAccessTime; // used when pre-fetching
    private final Map bitmaps; // stores bitmaps keyed by page index

    public BitmapCache(Entitlement document, ArrayList origAssetList, BitmapFactory.Options decodeOptions,
                       int max_capacity)
    {
        this.document = document;
        this.decodeOptions = decodeOptions;
        // Sets the sample size on the caller's own options object, so images decode at half width
        // and half height, a quarter of the pixels.
        this.decodeOptions.inSampleSize = 2;
        // The list is kept by reference, so release, which clears it, empties the caller's list
        // too.
        pageList = origAssetList;
        bitmaps = new Hashtable();
        currentPageIndex = this.document.getCurrentPage();

        lastAccessTime = System.currentTimeMillis();
        maxSize = max_capacity;

        Runnable prefetchWorker = new PrefetchRunnable(this, document);

        // The first prefetch pass runs after one second, and each later pass starts 200 ms after
        // the previous one ends.
        scheduler.scheduleWithFixedDelay(prefetchWorker, 1000, 200, TimeUnit.MILLISECONDS);
        retryCounts = new HashMap();
    }

    @Override
    public final Object get(Object k)
    {
        return getBitmap(k);
    }

    /**
     * Keys must be PageKey and values Bitmap, otherwise ClassCastException.
     */
    @Override
    public final Object put(Object v, Object bitmap)
    {
        return cacheBitmap((PageKey)v, (Bitmap) bitmap);
    }

    @Override
    public final Object remove(Object k)
    {
        return removeBitmap(k);
    }

    /***
     * Looks up the internal bitmap store for a given page and loads the bitmap if it is not cached
     */
    public final synchronized Bitmap getBitmap(Object pageIndex)
    {
        PageKey index = (PageKey) pageIndex;
        // Any read holds prefetching off for two seconds, because PrefetchRunnable waits until
        // this value is that old.
        lastAccessTime = System.currentTimeMillis();
        // Stored zero-based: id 5 gives 4, and id 0, meaning the last page, gives lastPageIndex
        // minus 1, e.g. 19 when that index is 20.
        currentPageIndex = index.id;
        if (currentPageIndex == 0) { currentPageIndex = document.getLastPageIndex(); } // 0 maps to the last page
        currentPageIndex--;
        Bitmap b =  (Bitmap) bitmaps.get(index);
        if (b == null)
        {
            // A miss decodes on the calling thread and caches the result only if decoding
            // succeeds.
            b = loadBitmap(index);
        }
        return b;
    }

    protected final synchronized Bitmap getCachedBitmap(Object k)
    {
        PageKey index = (PageKey) k;
        return (Bitmap) bitmaps.get(index);
    }

    private synchronized Bitmap cacheBitmap(PageKey index, Bitmap bitmap)
    {
        // Eviction runs only once the map is full. If every cached page lies within 10 of the
        // current index, nothing is removed and the map grows past maxSize.
        if (bitmaps.size() >= maxSize)
        {
            // If the cache is full, all entries more than 10 pages away from the current page are removed.
            Set entries = bitmaps.keySet();
            // Keys are collected first and removed afterwards, so the key set is not changed while
            // it is being iterated. For example, with current index 4, id 16 (distance 12) is
            // evicted and id 14 (distance 10) is kept.
            ArrayList toEvict = new ArrayList();
            Iterator it = entries.iterator();
            while (it.hasNext())
            {
                PageKey nextEntry = (PageKey) it.next();
                if (Math.abs(nextEntry.id - currentPageIndex) > 10)
                {
                    toEvict.add(nextEntry);
                }
            }
            it = toEvict.iterator();
            while (it.hasNext())
            {
                PageKey evicted = (PageKey) it.next();
                bitmaps.get(evicted);
                bitmaps.remove(evicted);
            }
        }
        return (Bitmap) bitmaps.put(index, bitmap);
    }

    @Override
    public final void putAll(Map map)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean containsKey(Object k)
    {
        return bitmaps.containsKey(k);
    }

    @Override
    public final boolean containsValue(Object value)
    {
        return bitmaps.containsValue(value);
    }

    private synchronized Bitmap removeBitmap(Object index)
    {
        return (Bitmap) bitmaps.remove(index);
    }

    @Override
    public final Set keySet()
    {
        return bitmaps.keySet();
    }

    @Override
    public final Set entrySet()
    {
        return bitmaps.entrySet();
    }

    @Override
    public final synchronized int size()
    {
        return bitmaps.size();
    }

    @Override
    public final synchronized boolean isEmpty()
    {
        return bitmaps.isEmpty();
    }

    /***
     * Removes all bitmaps from the cache
     */
    @Override
    public final synchronized void clear()
    {
        bitmaps.clear();
    }

    @Override
    public final synchronized Collection values()
    {
        return bitmaps.values();
    }

    /**
     * Id 0 is the last page, as in getBitmap. A PDF page shows the thumbnail that its download
     * stored. Ids past the last page index, missing files and failed decodes all return null. Only
     * bitmaps that were loaded are cached.
     */
    public final synchronized Bitmap loadBitmap(PageKey pageIndex)
    {
        int currentPage = pageIndex.id;
        // Same id mapping as getBitmap, but the cache key stays the original PageKey.
        if (currentPage == 0) { currentPage = document.getLastPageIndex(); } // 0 maps to the last page
        Bitmap currentBitmap = null;
        if (currentPage <= document.getLastPageIndex())
        {
            if (document.isPdf())
            {
                // PDF thumbnails use the primary resolved path, with no existence check here.
                String path = ResourcePaths.resolvePath(document, ThumbnailResource.of(currentPage));
                currentBitmap = decoderModule.loadBitmapWithOptions(path, decodeOptions);
            } else
            {
                // Other documents use the fallback path and decode only when it is non-blank and
                // the file exists.
                String path = ResourcePaths.resolveFallbackPath(document, ThumbnailResource.of(currentPage));
                if (path != null && path.trim().length() != 0 && FileStorage.fileExists(path))
                {
                    // Documents with articles decode through loadCombinedBitmap, which also
                    // receives the override and local names.
                    if (document != null && document.hasArticles())
                    {
                        currentBitmap = decoderModule.loadCombinedBitmap(path, document.getOverrideName(),
                            document.getLocalName(), decodeOptions);
                    } else if (document != null)
                    {
                        currentBitmap = decoderModule.loadBitmapWithOptions(path, decodeOptions);
                    }
                }
            }
            if (currentBitmap != null)
            {
                cacheBitmap(pageIndex, currentBitmap);
            }
        }
        return currentBitmap;
    }

    public final void stopPrefetching()
    {
        // shutdown lets a prefetch pass already running finish, but no further passes start.
        scheduler.shutdown();
    }

    public final void release()
    {
        scheduler.shutdown();
        scheduler = null;
        clear();
        pageList.clear();
        retryCounts.clear();
    }
}
