/*
 * Extends b so that a given animation starts the first time a is called with a bitmap, before
 * handing on to super.a.
 */
package com.calnovo.mobile.android.reader.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.animation.Animation;
import android.widget.ImageView;

final class ExploreImageLoadTask extends com.github.ignition.support.b.a.b {
    final ExploreActivity activity;
    private Animation animation;

    public ExploreImageLoadTask(ExploreActivity activity2, ImageView image, String url, Animation animation2) {
        super(image, url, null);
        this.activity = activity2;
        this.animation = animation2;
    }

    @Override
    protected final boolean a(Bitmap bitmap, Message message) {
        // The animation is cleared after it starts, so later calls to a skip it and it plays only
        // once.
        if (this.animation != null) {
            b().startAnimation(this.animation);
            this.animation = null;
        }
        return super.a(bitmap, message);
    }
}
