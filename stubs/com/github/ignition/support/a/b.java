// Stand-in for the image cache of the ignition library's remote image loader (obfuscated
// com.github.ignition.support.a.b): bitmaps by URL, kept in memory and as files in a directory,
// where a file older than the expiry is no longer used.
package com.github.ignition.support.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class b {

    private static final int MEMORY_ENTRIES = 25;

    private final Map<String, Bitmap> memory = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > MEMORY_ENTRIES;
        }
    };

    private final File dir;

    private final long expirationMillis;

    public b(File dir, long expirationInMinutes) {
        this.dir = dir;
        this.expirationMillis = expirationInMinutes * 60000L;
        dir.mkdirs();
    }

    /** The directory of the disk cache. */
    public String a() {
        return dir.getAbsolutePath();
    }

    public synchronized boolean containsKey(String url) {
        return getFromMemory(url) != null || file(url) != null;
    }

    /** The bitmap of the URL from memory, or else from disk; null when neither holds it. */
    public synchronized Bitmap c(String url) {
        Bitmap bitmap = getFromMemory(url);
        File file = bitmap == null ? file(url) : null;
        if (file != null) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The bitmap of the URL from memory only. A bitmap that the app has recycled since is dropped
     * (the URL is then loaded again from disk or the network).
     */
    public synchronized Bitmap getFromMemory(String url) {
        Bitmap bitmap = memory.get(url);
        if (bitmap != null && bitmap.isRecycled()) {
            memory.remove(url);
            return null;
        }
        return bitmap;
    }

    /** Keeps the bitmap in memory and, when bytes are given, its encoded bytes on disk. */
    public synchronized void put(String url, Bitmap bitmap, byte[] bytes) {
        memory.put(url, bitmap);
        if (bytes != null) {
            try {
                FileOutputStream out = new FileOutputStream(new File(dir, fileName(url)));
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void clear() {
        memory.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** The cache file of the URL, or null when there is none or it has expired. */
    private File file(String url) {
        File file = new File(dir, fileName(url));
        if (!file.isFile()) {
            return null;
        }
        if (System.currentTimeMillis() - file.lastModified() > expirationMillis) {
            file.delete();
            return null;
        }
        return file;
    }

    private static String fileName(String url) {
        return url.replaceAll("[^A-Za-z0-9.-]", "_");
    }
}
