/*
 * Runs on the adapter's thread pool. It decodes one page image with the adapter's half-size
 * options, wraps it in a drawable and posts a ThumbnailSetter to the target view, so the view is
 * changed on the UI thread.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

final class ThumbnailLoader implements Runnable {
    View target;
    String path;
    ViewHolder holder;
    /**
     * The position this load was requested for, compared later against holder.position.
     */
    int position;
    final BookmarkAdapter adapter;

    public ThumbnailLoader(BookmarkAdapter adapter, View target, String path, ViewHolder holder, int position) {
        this.adapter = adapter;
        this.target = target;
        this.path = path;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(path, adapter.decodeOptions);
        BitmapDrawable drawable = new BitmapDrawable(adapter.getContext().getResources(), bitmap);
        target.post(new ThumbnailSetter(this, drawable));
    }
}
