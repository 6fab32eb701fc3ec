/*
 * PageImageLoader built on two daemon threads: load hands the holder to a PageRenderer, which
 * assembles thumbnail pages, and preload schedules the DelayedPageLoader to replace the current
 * page after delayMs. Both threads return results through deliverPage, which forwards them to the
 * PageSink.
 */
package com.calnovo.mobile.android.reader.modules.imageloader.eager;

import com.calnovo.mobile.android.reader.modules.imageloader.PageImageLoader;
import com.calnovo.mobile.android.reader.modules.imageloader.PageSink;
import com.calnovo.mobile.android.reader.view.issue.PageDrawableHolder;

public class EagerImageLoader
  implements PageImageLoader
{
  /**
   * Read by preload and by PageRenderer, which reschedules the preloader after each delivery.
   */
  static long delayMs = 500L;
  private PageSink sink;
  private PageRenderer renderer;
  DelayedPageLoader preloader;

  public EagerImageLoader(PageSink sink)
  {
    this.sink = sink;
    this.renderer = new PageRenderer(this);
    this.preloader = new DelayedPageLoader(this);
  }

  /**
   * Synchronized so the renderer and preloader threads never call the sink at the same time.
   */
  protected final synchronized void deliverPage(PageDrawableHolder holder)
  {
    this.sink.deliver(holder);
  }

  public final boolean isBusy()
  {
    return false;
  }

  public final void load(PageDrawableHolder holder)
  {
    this.renderer.requestLoad(holder);
  }

  public final void preload(PageDrawableHolder holder)
  {
    this.preloader.schedule(holder, delayMs);
  }

  public final void setPaused(boolean paused)
  {
  }
}
