/*
 * Applies a decoded thumbnail on the UI thread, skipping it if the row was rebound to another
 * position meanwhile.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.graphics.drawable.Drawable;

final class ThumbnailSetter implements Runnable {
    final Drawable drawable;
    final ThumbnailLoader loader;

    ThumbnailSetter(ThumbnailLoader loader, Drawable drawable) {
        this.loader = loader;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        // A load requested for position 3 is dropped when the holder now shows position 10.
        if (loader.holder.position == loader.position) {
            loader.target.setBackgroundDrawable(drawable);
        }
    }
}
