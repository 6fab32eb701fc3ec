package com.calnovo.mobile.android.reader.view.dashboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.service.FilePaths;
import com.calnovo.mobile.android.reader.util.AppStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each load is one loader queued on a shared static executor. The result reaches the view through
 * ImageHandler.
 */
public class BitmapLoader implements Runnable {

	static final String TAG = BitmapLoader.class.getSimpleName();
	
    static ThreadPoolExecutor executor;

    ImageHandler handler;	
	
    protected  WeakReference imageViewRef;
    int priority;
    String url;
    
    /**
     * Must be called on a thread with a Looper, usually the UI thread, because the ImageHandler
     * created here binds to the current thread's Looper.
     */
    static public void load(String url, ImageView iv) {
        new BitmapLoader(url,  iv);
    }
    
    private  BitmapLoader(String aUrl, ImageView iv) 
    {
        this.handler = new ImageHandler(this, new WeakReference<ImageView>(iv), aUrl);

        this.start(aUrl, new WeakReference<ImageView>(iv), 1);
    }

    private void start(String aUrl, WeakReference iv, int aPriority)
    {
        synchronized(this) {
            if (executor == null) {
                // 10 core threads, up to 50, with extra threads ending after 5000 ms idle.
                // ThreadPoolExecutor adds threads beyond core only when offer() returns false, and
                // BoundedQueue.offer always returns true, so at most 10 threads run.
                executor = new ThreadPoolExecutor(10, 50, 5000L, TimeUnit.MILLISECONDS, new BoundedQueue(this));
            }
        }
        
        // The fields are set before execute(), and execute() happens-before run(), so the worker
        // sees them.
        this.priority = aPriority;
        this.url = aUrl;
        this.imageViewRef = iv;
        
        synchronized(this) {
            executor.execute(this);
        }
    }

    @Override
    public void run() { 
        String imageDir = AppStorage.joinPath(FileStorage.tempDir, "images");
        File file = new File(imageDir);
        
        if (!file.exists()) {
            file.mkdirs();
        }
        /* use the cached file if it exists and is recent enough,
         * otherwise download the image and save it to the cache
         */
        String imagePath = AppStorage.joinPath(imageDir, url.toUpperCase().replaceAll("HTTP://[^/]*/", "").replaceAll("[^_0-9A-Za-z]", "_") + ".jpg");
        file = new File(imagePath);

        Bitmap bm = null;
        // The cache is used only when the file is non-empty and modified after the
        // FilePaths.recentCutoff(12, -30) time. If decoding runs out of memory, the image is
        // downloaded instead.
        if (file.exists() && file.length() != 0 && file.lastModified() > FilePaths.recentCutoff(12, -30).getTime()) {
            // try to load the saved bitmap
            try {
                bm = BitmapFactory.decodeFile(imagePath);
            } catch (OutOfMemoryError e) {
                bm = null;
            }
        }

        if (bm == null) {
            // no usable cached bitmap - download the image

            InputStream in = null;
            BufferedInputStream bufIn = null;
            OutputStream out = null;

            try {
                in = new URL(this.url).openStream();
                bufIn = new BufferedInputStream(in);
                // decodeStream returns null for undecodable data, which is handled the same as a
                // failed download.
                bm = BitmapFactory.decodeStream(bufIn);
            } catch (IOException e) {
                // the image could not be downloaded
            } catch (OutOfMemoryError e){
                // not enough memory to decode the downloaded image
            } finally {
                if(bufIn != null){
                    try {
                        bufIn.close();
                    } catch (IOException e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            // save the downloaded image to the cache file
            if (bm != null) {
                try {
    
                    if (file.exists()) {
                        file.delete();
                    }
                    out = new FileOutputStream(file);
                    double quality = 80;
    
                    // Always re-encoded as JPEG at quality 80, whatever the source format.
                    bm.compress(Bitmap.CompressFormat.JPEG, (int)quality, out);
                    out.flush();
                } catch (IOException e) {
                    // the cache file could not be written; the bitmap is still shown
                } catch (SecurityException e) {
                    // the cache file could not be written; the bitmap is still shown
                } catch (OutOfMemoryError e) {
                    // the cache file could not be written; the bitmap is still shown
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            } else {
                // When the download fails, an older non-empty cache file is used even if it is
                // past the cutoff.
                if (file.exists() && file.length() != 0) {
                    // we were unable to download a newer version of this image, 
                    // so use the older version if there is one and it's not zero length
					try {
						bm = BitmapFactory.decodeFile(imagePath);
					} catch (OutOfMemoryError e) {
					}
                }
            }
        }

        if (bm != null) {
            WeakReference<ImageView> iv=null;
            iv = imageViewRef;
            // No message is sent once the ImageView has been garbage collected.
            if (iv.get() != null) {
                // send the image bitmap to ui
                Message msg2 = new Message();
                msg2.what = 0;
    
                Bundle bundle = new Bundle();
                bundle.putString("extra_image_url", url);
                bundle.putParcelable("extra_bitmap", bm);
                msg2.setData(bundle);
    
                handler.sendMessage(msg2);
            }
        }
    }
    
}
