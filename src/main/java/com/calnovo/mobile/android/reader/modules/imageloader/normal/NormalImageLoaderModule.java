/*
 * Lazily creates one NormalImageLoader from the PageSink passed in and returns that same loader on
 * every later call.
 */
package com.calnovo.mobile.android.reader.modules.imageloader.normal;

import com.calnovo.mobile.android.reader.modules.imageloader.ImageLoaderModule;
import com.calnovo.mobile.android.reader.modules.imageloader.PageImageLoader;
import com.calnovo.mobile.android.reader.modules.imageloader.PageSink;

public class NormalImageLoaderModule implements ImageLoaderModule {
    private PageImageLoader loader;

    @Override
    public final Object process(final Object input) {
        final PageSink lock = (PageSink) input;

        // Later inputs are ignored; the first sink stays bound to the loader.
        if (loader == null) {
            loader = new NormalImageLoader(lock);
        }

        return loader;
    }

    @Override
    public final Class getModuleType() {
        return PageSink.class;
    }
}
