/*
 * Hands out one CachingSpreadLoader for the ResourceBitmapLoader module type and ignores the
 * argument passed to process.
 */
package com.calnovo.mobile.android.reader.modules.bitmaploader.caching;

import com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoaderModule;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;

public class CachingBitmapLoaderModule implements BitmapLoaderModule {

    private CachingSpreadLoader loader;

    @Override
    public final Object process(Object obj) {
        // The first call creates the loader, and later calls return that same instance.
        if (loader == null) {
            loader = new CachingSpreadLoader();
        }
        return loader;
    }

    @Override
    public final Class getModuleType() {
        return ResourceBitmapLoader.class;
    }

}
