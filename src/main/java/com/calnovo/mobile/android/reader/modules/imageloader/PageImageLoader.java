/*
 * Contract for page loaders: load and preload take a PageDrawableHolder, and callers can ask
 * whether it is busy or pause it.
 */
package com.calnovo.mobile.android.reader.modules.imageloader;

import com.calnovo.mobile.android.reader.view.issue.PageDrawableHolder;

public abstract interface PageImageLoader
{
  public abstract boolean isBusy();

  public abstract void load(PageDrawableHolder holder);

  public abstract void preload(PageDrawableHolder holder);

  public abstract void setPaused(boolean paused);
}
