// Stand-in for the ignition library's remote image loader (obfuscated
// com.github.ignition.support.b.a.a_2): it fetches the image at a URL over HTTP on a thread pool,
// decodes it with BitmapFactory, keeps it in its image cache (com.github.ignition.support.a.b, in
// memory and on disk) and hands the bitmap, or null on failure, to the handler of the load.
package com.github.ignition.support.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class a_2 {

    private static final int DEFAULT_THREADS = 3;

    /** A day. */
    private static final long DEFAULT_EXPIRATION_MINUTES = 24 * 60;

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(DEFAULT_THREADS,
            DEFAULT_THREADS, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
                Thread thread = new Thread(r, "image-loader");
                thread.setDaemon(true);
                return thread;
            });

    private final com.github.ignition.support.a.b cache;

    private int bufferSize = 8192;

    private boolean diskCache = true;

    public a_2(Context context) {
        this(context, true, DEFAULT_EXPIRATION_MINUTES);
    }

    public a_2(Context context, boolean createCache, long expirationInMinutes) {
        cache = createCache ? new com.github.ignition.support.a.b(
                new File(context.getApplicationContext().getCacheDir(), "images"),
                expirationInMinutes) : null;
    }

    /** Sets the number of threads that fetch images. */
    public void a(int threads) {
        if (threads > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(threads);
            executor.setCorePoolSize(threads);
        } else {
            executor.setCorePoolSize(threads);
            executor.setMaximumPoolSize(threads);
        }
    }

    /** Sets the size of the buffer that downloads are read with. */
    public void b(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /** Whether fetched images are also written to the disk cache (on by default). */
    public void a(boolean diskCache) {
        this.diskCache = diskCache;
    }

    /** Starts the fetching threads. */
    public void d() {
        executor.prestartAllCoreThreads();
    }

    /** Stops the fetching threads; the loader takes no more loads. */
    public void b() {
        executor.shutdownNow();
    }

    /** The image cache; null when the loader was made without one. */
    public com.github.ignition.support.a.b a() {
        return cache;
    }

    /** Empties the image cache. */
    public void c() {
        if (cache != null) {
            cache.clear();
        }
    }

    public void a(String url, ImageView imageView) {
        a(url, imageView, new b(imageView, url, null), false);
    }

    /** Shows the placeholder in the view until the image is there. */
    public void a(String url, ImageView imageView, Drawable placeholder) {
        imageView.setImageDrawable(placeholder);
        a(url, imageView, new b(imageView, url, null), false);
    }

    public void a(String url, ImageView imageView, b handler) {
        a(url, imageView, handler, false);
    }

    /**
     * Marks the view as waiting for the URL and loads it; an image in memory reaches the handler
     * at once. With refetch, the image is fetched again even when the cache holds it.
     */
    public void a(final String url, ImageView imageView, final b handler, final boolean refetch) {
        imageView.setTag(url);
        Bitmap bitmap = cache == null || refetch || url == null ? null : cache.getFromMemory(url);
        if (bitmap != null) {
            handler.handleMessage(handler.obtainMessage(0, bitmap));
            return;
        }
        executor.execute(() -> handler.sendMessage(handler.obtainMessage(0, fetch(url, refetch))));
    }

    private Bitmap fetch(String url, boolean refetch) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = cache == null || refetch ? null : cache.c(url);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[bufferSize];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                byte[] data = bytes.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null && cache != null) {
                    cache.put(url, bitmap, diskCache ? data : null);
                }
                return bitmap;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
