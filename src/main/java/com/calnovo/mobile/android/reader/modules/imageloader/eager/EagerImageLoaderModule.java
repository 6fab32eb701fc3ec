/*
 * Module that turns a PageSink input into an EagerImageLoader; getModuleType reports PageSink as
 * the type it accepts.
 */
package com.calnovo.mobile.android.reader.modules.imageloader.eager;

import com.calnovo.mobile.android.reader.modules.imageloader.ImageLoaderModule;
import com.calnovo.mobile.android.reader.modules.imageloader.PageImageLoader;
import com.calnovo.mobile.android.reader.modules.imageloader.PageSink;

public class EagerImageLoaderModule
  implements ImageLoaderModule
{
  private PageImageLoader loader;

  public final Class getModuleType()
  {
    return PageSink.class;
  }

  public final Object process(Object input)
  {
    PageSink sink = (PageSink)input;
    // Created once; later calls return the first loader and ignore the sink they pass.
    if (this.loader == null)
      this.loader = new EagerImageLoader(sink);
    return this.loader;
  }
}
