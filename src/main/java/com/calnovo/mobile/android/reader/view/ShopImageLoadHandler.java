/*
 * Image load handler that starts a one-off animation when an image arrives, then returns whatever
 * the superclass's a returns.
 */
package com.calnovo.mobile.android.reader.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.animation.Animation;
import android.widget.ImageView;

final class ShopImageLoadHandler extends com.github.ignition.support.b.a.b {

  private Animation animation;

  public ShopImageLoadHandler(final ImageView imageView, final String url, final Animation animation) {
    super(imageView, url, null);
    this.animation = animation;
  }

  @Override
  protected final boolean a(final Bitmap bitmap, final Message msg) {
    if (animation != null) {
      b().startAnimation(animation);
      // Clearing the field means the animation starts only on the first call; later calls go
      // straight to the superclass.
      animation = null;
    }

    return super.a(bitmap, msg);
  }

}
