/*
 * Static helpers for the app's folders on external storage. Folder paths are built once, when the
 * class loads, from the external storage root. Each get...Dir method creates its folder with
 * mkdirs if it is missing and then returns the path. Free space is measured with StatFs on that
 * root, clearDirectory empties folders depth-first, and fileContains scans a file in 1024-byte
 * chunks.
 */
package com.calnovo.mobile.android.reader.resources.files;

import android.os.Environment;
import android.os.StatFs;

import com.github.ignition.support.b.a.a_2;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.AppConstants;
import com.calnovo.mobile.android.reader.util.AppStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileStorage {

    private static final String TAG = FileStorage.class.getSimpleName();

    /**
     * Read once at class load, and every path field below derives from it, so a later change of
     * storage root is not picked up.
     */
    public static final String externalRoot = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    public static final String appDir = AppStorage.joinPath(externalRoot, AppConstants.APP_FOLDER_NAME);
    public static final String partDir = AppStorage.joinPath(appDir, "part");
    public static final String tempDir = AppStorage.joinPath(appDir, "temp");
    public static final String faqDir = AppStorage.joinPath(externalRoot, AppConstants.APP_FOLDER_NAME,
            "faq");

    /**
     * Lies under Android/data/<app folder>/cache, apart from appDir; widgetDir is a subfolder of
     * it.
     */
    private static final String androidCacheDir = AppStorage.joinPath(externalRoot, "Android",
            "data", AppConstants.APP_FOLDER_NAME, "cache");
    private static String imageCacheDir = null;
    private static String widgetDir = AppStorage.joinPath(androidCacheDir, "widget");

    private static long minFreeBytes = 1048576;  // 1 megabyte

    public static boolean fileExists(String filePath) {
        return (new File(filePath)).exists();
    }

    public static String formatSize(long bytes) {
        // Nonzero sizes below 0.1 MB are raised so they never print as zero. Example: 52428 bytes
        // is 0.05 MB and prints "0.1MB", 0 bytes prints "0.0MB", and 1572864 bytes prints "1.5MB".
        double mb = bytes / 1048576d;
        if (mb > 0 && mb < .1) { mb = .1; }
        return String.format("%.1f", mb) + "MB";
    }

    public static boolean hasFreeSpace() {

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The block size is widened to long before the multiply, so large volumes do not overflow
        // int.
        long free = ((long) stat.getBlockSize() * stat.getAvailableBlocks());
        return (free >= minFreeBytes);
    }

    public  static boolean isExternalWritable() {
        // Try to create a scratch file.

        boolean writable = false;
        File root = Environment.getExternalStorageDirectory();
        if (root.exists()) {
            // The time-stamped name avoids an existing file. createNewFile returns false if the
            // name is taken, and an IOException also leaves writable false.
            File scratch = new File(root, ".probe" + System.currentTimeMillis());
            try {
                if (scratch.createNewFile()) {
                    writable = true;
                    scratch.delete();
                }
            }
            catch (java.io.IOException ex) {
                // ignore
            }
        }

        return writable;
    }

	/**
	 * Each subfolder is emptied before it is deleted, because File.delete fails on a non-empty
	 * folder; the result reports only the deletion of f itself.
	 */
	private static boolean deleteRecursive(File f) {
		if (f.exists()) {
			File[] files = f.listFiles();
			for (int i=0; i<files.length; i++) {
				if (files[i].isDirectory()) {
					deleteRecursive(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return f.delete();
	}

	
	public static long getFreeBytes() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
	}
	
	

	/**
	 * Removes everything inside dir but keeps dir itself; a null or non-directory argument does
	 * nothing, and failed deletes are ignored.
	 */
	public static void clearDirectory(File dir) {

		if (dir != null && dir.isDirectory()) {
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							deleteRecursive(files[i]);
						} else {
							files[i].delete();
						}
					}
				}
			}
		}
	}
	

	public static String getPartDir() {
		if (!fileExists(partDir)) {
			new File(partDir).mkdirs();
		}
		return partDir;
	}

	
	public static boolean fileContains(File f, String string) {
		boolean result = false;

		FileInputStream instream = null;
		try {
			instream = new FileInputStream(f);

			byte[] buffer = new byte[1024];
			int bytesRead;
			String tail = "";
			// Each chunk is prefixed with the last string.length() characters already read, so a
			// match split across two reads is still found. Example: searching "abc", a chunk
			// ending "xyab" leaves tail "yab", and a next chunk starting "c" gives "yabc", which
			// matches.
			while (-1 != (bytesRead = instream.read(buffer))) {
				String line = tail + new String(buffer, 0, bytesRead);
            	if (line.contains(string)) {
            		result = true;
            		break;
            	}
				tail = line.substring(Math.max(0, line.length() - string.length()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}


    /*
     * Get the directory to use for caching
     * images retrieved through the remote image loader
     */
    public static String getImageCacheDir() {
        // The path is computed only while the field is null; later calls reuse it and only
        // recreate the folder if it was removed.
        if (imageCacheDir == null) {
            a_2 loader = new a_2(App.getContext());

            imageCacheDir = loader.a().a();

            loader.b();
        }
        if (!fileExists(imageCacheDir)) {
            new File(imageCacheDir).mkdirs();
        }
        return imageCacheDir;
    }
    
    
    /*
     * Get the directory where widget displayed
     * images are stored
     */
    public static String getWidgetDir() {
        if (!fileExists(widgetDir)) {
            new File(widgetDir).mkdirs();
        }
        return widgetDir;
    }
    
    

    /*
     * Get the directory to use as application root
     * for cached files
     */
	public static String getAndroidCacheDir() {
	  	if (!fileExists(androidCacheDir)) {
	 		new File(androidCacheDir).mkdirs();
	   	}
	   	return androidCacheDir;
	}
	

}
