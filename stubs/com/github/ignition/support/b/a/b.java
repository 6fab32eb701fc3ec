// Stand-in for the handler of the ignition library's remote image loader (obfuscated
// com.github.ignition.support.b.a.b): it receives, on the main thread, the bitmap fetched for one
// URL (null when the fetch failed) and shows it in the image view, if that view still waits for
// this URL.
package com.github.ignition.support.b.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

public class b extends Handler {

    private final ImageView imageView;

    private final String url;

    private final Drawable errorDrawable;

    public b(ImageView imageView, String url, Drawable errorDrawable) {
        super(Looper.getMainLooper());
        this.imageView = imageView;
        this.url = url;
        this.errorDrawable = errorDrawable;
    }

    /** msg.obj is the bitmap, or null when the image could not be had. */
    @Override
    public final void handleMessage(Message msg) {
        a((Bitmap) msg.obj, msg);
    }

    /**
     * Shows the bitmap, or the error drawable when there is none. Returns false when the view
     * has been given another URL meanwhile, and is left alone.
     */
    protected boolean a(Bitmap bitmap, Message msg) {
        if (url == null ? imageView.getTag() != null : !url.equals(imageView.getTag())) {
            return false;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (errorDrawable != null) {
            imageView.setImageDrawable(errorDrawable);
        }
        return true;
    }

    /** The URL. */
    public final String a() {
        return url;
    }

    /** The image view. */
    public final ImageView b() {
        return imageView;
    }
}
