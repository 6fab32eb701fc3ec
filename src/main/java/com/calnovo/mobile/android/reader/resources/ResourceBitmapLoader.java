package com.calnovo.mobile.android.reader.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnovo.mobile.android.reader.crypto.Rc4;
import com.calnovo.mobile.android.reader.crypto.Rc4InputStream;
import com.calnovo.mobile.android.reader.content.ArticleResourceId;
import com.calnovo.mobile.android.reader.content.CoverResourceId;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ImageResource;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;
import com.calnovo.mobile.android.reader.module.ModuleRegistry;
import com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoader;
import com.calnovo.mobile.android.reader.modules.bitmaploader.PdfBitmapFactory;
import com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoaderModule;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.util.AppStorage;
import com.calnovo.mobile.android.reader.view.issue.PageDrawableHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Bitmap load shim.
 * 
 */
public class ResourceBitmapLoader {
  /**
   * Tag for logging. Class name.
   */
  @SuppressWarnings("unused")
  private static final String TAG = ResourceBitmapLoader.class.getSimpleName();

  /**
   * Holds already loaded Bitmaps for some smaller stuff.
   */
  private static final HashMap bitmapCache = new HashMap();

  /**
   * Bitmap loader provided by the module registry.
   */
  private static final BitmapLoader bitmapLoader;

  static {
    ModuleRegistry.getInstance();
    bitmapLoader =
        (BitmapLoader) ((BitmapLoaderModule) ModuleRegistry.getModulesAssignableTo(
          ResourceBitmapLoader.class).get(0)).process(null);
  }

  /**
   * Load a thumbnail in png format.
   * 
   * @param entitlement The Entitlement
   * @param thumbnail The resource of the item to be loaded.
   * @param options Optional. The options to use when loading the Bitmap.
   * @return The generated Bitmap
   */
  public static Bitmap loadThumbnail(final Entitlement entitlement, final ThumbnailResource thumbnail,
      BitmapFactory.Options options) {
    final String resourcePath = ResourcePaths.resolvePath(entitlement, thumbnail);
    Bitmap bitmap = null;
    if (FileStorage.fileExists(resourcePath)) {
      if (entitlement.hasArticles()) {
        bitmap =
            bitmapLoader.loadCombinedBitmap(resourcePath, entitlement.getOverrideName(),
                entitlement.getLocalName(), options);
      } else {
        if (options != null) {
          bitmap = bitmapLoader.loadBitmapWithOptions(resourcePath, options);
        } else {
          bitmap = bitmapLoader.loadBitmap(resourcePath);
        }
      }
    }
    return bitmap;
  }

  /**
   * Load a Bitmap from a Png.
   * 
   * @param entitlement The Entitlement
   * @param png The path to the file
   * @return The loaded Bitmap, or null if not found
   */
  public static Bitmap loadPng(final Entitlement entitlement, final Resource png) {
    final String resourcePath = ResourcePaths.resolvePath(entitlement, png);
    Bitmap bitmap = null;
    if (FileStorage.fileExists(resourcePath)) {
      if (entitlement.hasArticles()) {
        bitmap =
            bitmapLoader.loadBitmapPair(resourcePath, entitlement.getOverrideName(), entitlement.getLocalName());
      } else {
        bitmap = bitmapLoader.loadBitmapPair(resourcePath, null, null);
      }
    }
    return bitmap;
  }

  /**
   * Load a Bitmap from a low resolution Png.
   * 
   * @param entitlement The Entitlement
   * @param thumbnail The resource of the item to be loaded.
   * @param options Optional. The options to use when loading the Bitmap.
   * @return The generated Bitmap
   */
  public static Bitmap loadLowResPng(final Entitlement entitlement, final Resource thumbnail,
      BitmapFactory.Options options) {
    final String resourcePath = ResourcePaths.resolvePath(entitlement, thumbnail);
    Bitmap bitmap = null;

    if (FileStorage.fileExists(resourcePath)) {
      if (options != null) {
        bitmap = bitmapLoader.loadBitmapWithOptions(resourcePath, options);
      } else {
        bitmap = bitmapLoader.loadBitmap(resourcePath);
      }
    }
    return bitmap;
  }

  /**
   * Load a Bitmap for a page for a specific density.
   * 
   * @param entitlement The Entitlement
   * @param page The page to load
   * @param options Optional. The options to use when loading the Bitmap.
   * @param holder The PageDrawableHolder that referenced this Bitmap
   * @return The generated Bitmap
   */
  public static Bitmap loadPage(final Entitlement entitlement, final ImageResource page,
      BitmapFactory.Options options, final PageDrawableHolder holder) {
    final String resourcePath = ResourcePaths.resolvePath(entitlement, page);
    Bitmap bitmap = null;
    if (FileStorage.fileExists(resourcePath)) {
      if (entitlement.hasAvailableFile(resourcePath)) {
        bitmap =
            bitmapLoader.loadCombinedIssueBitmap(resourcePath, entitlement.getOverrideName(),
                entitlement.getLocalName(), options, holder);
      } else {
        if (options != null) {
          bitmap = bitmapLoader.loadIssueBitmapWithOptions(resourcePath, options, holder);
        } else {
          bitmap = bitmapLoader.loadIssueBitmap(resourcePath, holder);
        }
      }
    }
    return bitmap;
  }

  /**
   * Load a Bitmap for a page for a specific density.
   * 
   * @param entitlement The Entitlement
   * @param page The page to load
   * @param options Optional. The options to use when loading the Bitmap.
   * @return The generated Bitmap
   */
  public static Bitmap loadPageImage(final Entitlement entitlement, final Resource page,
      BitmapFactory.Options options) {
    final String resourcePath = ResourcePaths.resolvePath(entitlement, page);
    Bitmap bitmap = null;
    if (FileStorage.fileExists(resourcePath)) {
      if (entitlement.hasAvailableFile(resourcePath)) {
        bitmap =
            bitmapLoader.loadCombinedBitmap(resourcePath, entitlement.getOverrideName(),
                entitlement.getLocalName(), options);
      } else {
        if (options != null) {
          bitmap = bitmapLoader.loadBitmapWithOptions(resourcePath, options);
        } else {
          bitmap = bitmapLoader.loadBitmap(resourcePath);
        }
      }
    }
    return bitmap;
  }

  /**
   * Load a Bitmap spread.
   * 
   * @param entitlement The Entitlement
   * @param first The first page to load.
   * @param second The second page to load
   * @param options Optional. The options to use when loading the Bitmap.
   * @return The generated Bitmap
   */
  public static Bitmap loadSpreadImage(final Entitlement entitlement, final Resource first,
      final Resource second, BitmapFactory.Options options) {
    
    final String firstPage = ResourcePaths.resolvePath(entitlement, first);
    final String secondPage = ResourcePaths.resolvePath(entitlement, second);

    Bitmap bitmap = null;
    if ((firstPage.equals("") || FileStorage.fileExists(firstPage))
        && (secondPage.equals("") || FileStorage.fileExists(secondPage))) {
      if (entitlement.hasAvailableFile(firstPage, secondPage)) {
        bitmap =
            bitmapLoader.decodeBitmapFromFile(firstPage, secondPage, false, entitlement
                .getOverrideName(), entitlement.getLocalName());
      } else {
        bitmap = bitmapLoader.decodeBitmap(firstPage, secondPage, false, options);
      }
    }    
    return bitmap;
  }

  /**
   * Load a Bitmap spread.
   * 
   * @param entitlement The Entitlement
   * @param first The first page to load.
   * @param second The second page to load
   * @param options Optional. The options to use when loading the Bitmap.
   * @return The generated Bitmap
   */
  public static Bitmap loadSpread(final Entitlement entitlement, final ThumbnailResource first,
      final ThumbnailResource second, BitmapFactory.Options options) {
    final String firstPage = ResourcePaths.resolvePath(entitlement, first);
    final String secondPage = ResourcePaths.resolvePath(entitlement, second);
    Bitmap bitmap = null;
    if ((firstPage.equals("") || FileStorage.fileExists(firstPage))
        && (secondPage.equals("") || FileStorage.fileExists(secondPage))) {
      if (entitlement.hasArticles()) {
        bitmap =
            bitmapLoader.decodeBitmapFromFile(firstPage, secondPage, false, entitlement
                .getOverrideName(), entitlement.getLocalName());
      } else {
        bitmap = bitmapLoader.decodeBitmap(firstPage, secondPage, false, options);
      }
    }
    return bitmap;
  }

  /**
   * Load a Bitmap spread.  From Low res Png.
   *
   * @param entitlement The Entitlement
   * @param first The first page to load.
   * @param second The second page to load
   * @param options Optional. The options to use when loading the Bitmap.
   * @return The generated Bitmap
   */
  public static Bitmap loadSpreadLowRes(final Entitlement entitlement, final Resource first,
      final Resource second, BitmapFactory.Options options) {
    String firstPage;
    if (first == null) {
      firstPage = "";
    } else {
      firstPage = ResourcePaths.resolvePath(entitlement, first);
    }
    String secondPage;
    if (second == null) {
      secondPage = "";
    } else {
      secondPage = ResourcePaths.resolvePath(entitlement, second);
    }
    Bitmap bitmap = null;
    if ((firstPage.equals("") || FileStorage.fileExists(firstPage))
        && (secondPage.equals("") || FileStorage.fileExists(secondPage))) {
      bitmap = bitmapLoader.decodeBitmap(firstPage, secondPage, false, options);
    }
    return bitmap;
  }

  /**
   * Load a spread.
   * 
   * @param entitlement The Entitlement
   * @param first The first page to load.
   * @param second The second page to load
   * @param options Optional. The options to use when loading the Bitmap.
   * @param holder The PageDrawableHolder that will hold the Bitmaps
   * @return The generated Bitmap
   */
  public static Bitmap loadSpreadWithListener(final Entitlement entitlement, final ImageResource first,
      final ImageResource second, final BitmapFactory.Options options, final PageDrawableHolder holder) {
    final String firstPage = ResourcePaths.resolvePath(entitlement, first);
    final String secondPage = ResourcePaths.resolvePath(entitlement, second);
    Bitmap bitmap = null;
    if ((firstPage.equals("") || FileStorage.fileExists(firstPage))
        && (secondPage.equals("") || FileStorage.fileExists(secondPage))) {
      if (entitlement.hasAvailableFile(firstPage, secondPage)) {
        bitmap =
            bitmapLoader.decodeIssueBitmapFromFile(firstPage, secondPage, true, entitlement.getOverrideName(),
                entitlement.getLocalName(), holder);
      } else {
        bitmap = bitmapLoader.decodeIssueBitmap(firstPage, secondPage, true, options, holder);
      }
    }
    return bitmap;
  }

  /**
   * Load a bitmap and save it to the bitmap cache.
   * 
   * @param entitlement The Entitlement
   * @return The Bitmap
   */
  public static Bitmap loadCachedBitmap(final Entitlement entitlement) {
    final String resourcePath = ResourcePaths.resolvePath(entitlement, CoverResourceId.getInstance());
    Bitmap bitmap = null;
    if (FileStorage.fileExists(resourcePath)) {
      SoftReference softRef = (SoftReference) bitmapCache.get(resourcePath);
      if (softRef != null) {
        bitmap = (Bitmap) softRef.get();
        if (bitmap != null) {
          return bitmap;
        }
      }

      bitmap = PdfBitmapFactory.loadFileWithOptions(resourcePath, null);
      bitmapCache.put(resourcePath, new SoftReference(bitmap));
    }
    return bitmap;
  }

  /**
   * Load the Html part of an ArticleResourceId.
   *
   * @param entitlement The Entitlement
   * @param article The ArticleResourceId of the item to be loaded.
   * @return The resulting String.
   */
  public static String readPageFile(final Entitlement entitlement, final ArticleResourceId article) {
    String fileContent = null;
    final String resourcePath = ResourcePaths.resolvePath(entitlement, article);
    if (FileStorage.fileExists(resourcePath)) {
      File theFile = new File(resourcePath);
  
      byte[] output = new byte[(int) theFile.length()];
      byte[] buff = new byte[1024];
      int bytesRead;
      int indexPointer = 0;
      InputStream fileInputStream = null;
      try {
        InputStream inputStream = null;
        fileInputStream = new FileInputStream(theFile);
  
        // Entitlements with an issue name are decrypted with a key made from the containing folder.
        if (entitlement.getImageSuffix() != null) {
          String currentEntitlementFolder =
              resourcePath.substring(0, resourcePath.lastIndexOf(File.separatorChar));
          Rc4 rc4 = new Rc4();
          rc4.setKey(currentEntitlementFolder.getBytes());
          inputStream = new Rc4InputStream(fileInputStream, rc4);
        } else {
          inputStream = fileInputStream;
        }
  
        while ((bytesRead = inputStream.read(buff)) != -1) {
          if (bytesRead > 0) {
            System.arraycopy(buff, 0, output, indexPointer, bytesRead);
            indexPointer += bytesRead;
          }
        }
  
      } catch (FileNotFoundException error) {
        throw new RuntimeException(error);
      } catch (IOException error) {
        throw new RuntimeException(error);
      } finally {
        AppStorage.closeQuietly(fileInputStream);
      }
      fileContent = new String(output);
    }
    return fileContent;
  }

  /**
   * Close down.
   */
  public static void clearCache() {
    bitmapCache.clear();
  }
}
