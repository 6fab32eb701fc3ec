/*
 * Runnable that captures the arguments of one ImageManager.loadImageSafely call and replays them
 * when run, so a load that ran out of memory can be posted again later.
 */
package com.calnovo.mobile.android.reader.modules.imageloader;

import android.widget.ImageView;

final class RetryLoad implements Runnable
{
  final ImageView view;
  final com.github.ignition.support.b.a.b callback;
  final ImageManager owner;
  final boolean flag;
  final String url;

  RetryLoad(ImageManager owner, String url, ImageView view, com.github.ignition.support.b.a.b callback, boolean flag)
  {
    this.owner = owner;
    this.url = url;
    this.view = view;
    this.callback = callback;
    this.flag = flag;
  }

  public final void run()
  {
    this.owner.loadImageSafely(this.url, this.view, this.callback, this.flag);
  }
}
