/*
 * Static helpers that measure, load, create, crop and recycle bitmaps, plus four abstract decode
 * methods for subclasses. Most loading helpers first check FileStorage.fileExists and return null
 * on a miss; the combined-bitmap loaders pass straight through to PdfBitmapFactory. The size
 * helpers measure two pages placed side by side, adding their widths and taking the larger height,
 * and an empty name reuses the other page. createBitmap hands back a 1x1 placeholder instead of
 * failing on bad sizes or lack of memory.
 */
package com.calnovo.mobile.android.reader.modules.bitmaploader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.crypto.DecryptingInputStream;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.view.issue.PageDrawableHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Base class for the bitmap loaders, with static helpers for loading, sizing
 * and recycling bitmaps.
 */
public abstract class BitmapLoader {
	private static final String TAG = BitmapLoader.class.getSimpleName();
	
	/**
	 * Only bounds are requested. The one options object is reused for both files, so each outWidth
	 * and outHeight must be read before the next load overwrites it.
	 */
	protected static Rect getBitmapSize(String file1, String file2, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = inSampleSize;

		if (file1.equals(""))
			file1 = file2;
		else if (file2.equals(""))
			file2 = file1;

		PdfBitmapFactory.loadPdfOrFile(file1, options);
		int width = options.outWidth;
		int height = options.outHeight;

		// This compares references. It is true after the empty-name substitution, so a single
		// 600x800 page is counted twice, giving 1200x800. Two different pages of 600x800 and
		// 500x900 give 1100x900.
		if (file2 == file1) {
			width += options.outWidth;
		} else {
			PdfBitmapFactory.loadPdfOrFile(file2, options);
			width += options.outWidth;
			height = Math.max(height, options.outHeight);
		}

		return new Rect(0, 0, width, height);
	}
	
	/**
	 * Same measurement as getBitmapSize, but each file is read through a DecryptingInputStream
	 * keyed by cipherKey and sized by the file length.
	 */
	protected static Rect getFileBitmapSize(String file1, String file2, int inSampleSize, String cipherKey) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = inSampleSize;

		if (file1.equals(""))
			file1 = file2;
		else if (file2.equals(""))
			file2 = file1;

		File f = new File(file1);
		try {
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(new DecryptingInputStream(fis, cipherKey, (int)f.length()), null, options);
			fis.close();
		}
		catch (IOException e)
		{
			// An IOException is only printed, and measuring goes on with whatever the options
			// object holds.
			e.printStackTrace();
		}
		int width = options.outWidth;
		int height = options.outHeight;

		if (file2 == file1) {
			width += options.outWidth;
		} else {
			f = new File(file2);
			try {
				FileInputStream fis = new FileInputStream(f);
				BitmapFactory.decodeStream(new DecryptingInputStream(fis, cipherKey, (int)f.length()), null, options);
				fis.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			width += options.outWidth;
			height = Math.max(height, options.outHeight);
		}

		return new Rect(0, 0, width, height);
	}

	/**
	 * Each loader below returns null, without touching PdfBitmapFactory, when the file is absent.
	 */
	public static Bitmap loadBitmap(String fileName) {
		if (FileStorage.fileExists(fileName)) {
			return PdfBitmapFactory.loadFile(fileName);
		}
		return null;
	}

	/**
	 * Only the first file's existence is checked before both names are handed on.
	 */
	public static Bitmap loadBitmapPair(String fileName1, String fileName2, String cipherKey) {
		if (FileStorage.fileExists(fileName1)) {
			return PdfBitmapFactory.loadFromSource(fileName1, fileName2, cipherKey);
		}
		return null;
	}

	/**
	 * pageInfo is dereferenced only when the file exists, so it must be non-null in that case.
	 */
	public static Bitmap loadIssueBitmap(String fileName, PageDrawableHolder pageInfo) {
		if (FileStorage.fileExists(fileName)) {
			return PdfBitmapFactory.loadScaled(fileName, pageInfo.getScale(), pageInfo.getRotation(), pageInfo.getOffset());
		} else {
			return null;
		}
	}
	
	public static Bitmap loadBitmapWithOptions(String fileName, BitmapFactory.Options options) {
		if (FileStorage.fileExists(fileName)) {
			return PdfBitmapFactory.loadPdfOrFile(fileName, options);
		} else {
			return null;
		}
	}
	
	public static Bitmap loadIssueBitmapWithOptions(String fileName, BitmapFactory.Options options, PageDrawableHolder pageInfo) {
		if (FileStorage.fileExists(fileName)) {
			return PdfBitmapFactory.decodeWithOptions(fileName, options, pageInfo.getScale(), pageInfo.getRotation(), pageInfo.getOffset());
		} else {
			return null;
		}
	}
	
	/**
	 * Unlike the helpers above, this does no existence check before delegating.
	 */
	public static Bitmap loadCombinedBitmap(String fileName1, String fileName2, String cipherKey, BitmapFactory.Options options) {
		return PdfBitmapFactory.loadFromStreamDefault(fileName1, fileName2, cipherKey, options);
	}

	public static Bitmap loadCombinedIssueBitmap(String fileName1, String fileName2, String cipherKey, BitmapFactory.Options options, PageDrawableHolder pageInfo) {
		return PdfBitmapFactory.loadFromStream(fileName1, fileName2, cipherKey, options, pageInfo
				.getScale(), pageInfo.getRotation(), pageInfo.getOffset());
	}

	static long peakMemoryKb = 0;

	/**
	 * Values are divided by 1000 and labelled k. The static peak only grows, and it tracks the
	 * heap the runtime has allocated, not the memory in use.
	 */
	protected static void logMemoryInfo(String prefix) {
		int totalProcessors = Runtime.getRuntime().availableProcessors();
		long maxMemory = Runtime.getRuntime().maxMemory() / 1000;
		long totalMemory = Runtime.getRuntime().totalMemory() / 1000;
		long freeMemory = Runtime.getRuntime().freeMemory() / 1000;

		if (totalMemory > peakMemoryKb) {
			peakMemoryKb = totalMemory;
		}
		// Only the peak is kept; the summary is built but not written out
		String.format("Memory info => availProc=%d, total=%dk, free=%dk, max=%dk, peak=%dk", totalProcessors,
				totalMemory, freeMemory, maxMemory, peakMemoryKb);
	}

	/**
	 * Width or height of zero or less gives a 1x1 RGB_565 bitmap instead of an exception.
	 */
	protected static Bitmap createBitmap(int width, int height, Bitmap.Config bitmapConfig) {
		Bitmap bitmap;
		if (width <= 0 || height <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		} else {
			try {
				bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError the same placeholder is returned, and an intent with action
				// "OutOfMemoryError" is broadcast through the app context.
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
				Intent intent = new Intent("OutOfMemoryError");
				intent.putExtra("error", "OutOfMemoryError");
				App.getContext().sendBroadcast(intent);
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Recycles the bitmap from the view and detaches drawable associated with
	 * it. Will also try to do the same with viewGroup and all its children.
	 * 
	 * @param view
	 *            The view to be recycled.
	 */
	public static void recycleViews(View view) {
		// Recycles each ImageView's bitmap outright, so that bitmap must not still be shown or
		// used elsewhere. Then it recurses depth-first into ViewGroup children.
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				ImageView v = ((ImageView) view);
				Bitmap bitmap = null;
				// The drawing cache takes priority; the drawable's bitmap is used only when there
				// is no cache.
				bitmap = v.getDrawingCache();
				// Only a BitmapDrawable supplies a bitmap here; other drawable types are skipped.
				if (bitmap == null && v.getDrawable() instanceof BitmapDrawable) {
					bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
				}

				if (bitmap != null) {
					bitmap.recycle();
				}

				((ImageView) view).setImageBitmap(null);
				((ImageView) view).setImageDrawable(null);
				((ImageView) view).setBackgroundDrawable(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					recycleViews(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}

	/**
	 * Note the argument order: height comes before width. Returns null for a null source or any
	 * dimension of zero or less.
	 */
	public static Bitmap cropBitmap(Bitmap originBitmap, int height, int width, float pageIndex) {
		Bitmap adjustedBitmap = null;
		if (originBitmap != null) {
			int originWidth = originBitmap.getWidth();
			int originHeight = originBitmap.getHeight();
			if (originWidth > 0 && originHeight > 0 && height > 0 && width > 0) {
				// calculate the scale of bitmap to crop
				float scaleWidth = (float) width / originWidth;
				// Both axes use the width ratio, so the result is exactly width wide. For a
				// 1000x2000 source asked for 500 wide and 600 high, the scale is 0.5, destHeight
				// is 1200, and the top 1000x1200 region becomes 500x600.
				float scaleHeight = scaleWidth;

				// create matrix for scaling the bitmap
				Matrix scaleMatrix = new Matrix();

				// resize the bitmap
				scaleMatrix.postScale(scaleWidth, scaleHeight);

				// calculate the dest height dimension
				int destHeight = (int) (height / scaleHeight);

				// destHeight is limited to originHeight, so a 1000x600 source with the same
				// request keeps all 600 rows.
				destHeight = Math.min(destHeight, originHeight);
				// The crop starts at the top-left corner, so it keeps the top of the page and
				// drops rows below destHeight.
				adjustedBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originWidth, destHeight, scaleMatrix, true);
			}
		}

		return adjustedBitmap;
	}
	
	/**
	 * The Issue variants also take a PageDrawableHolder, like the static helpers that pass its
	 * scale, rotation and offset to PdfBitmapFactory.
	 */
	public abstract Bitmap decodeBitmap(String f1, String f2, boolean rotate, BitmapFactory.Options options);
	public abstract Bitmap decodeIssueBitmap(String f1, String f2, boolean rotate, BitmapFactory.Options options,
		 PageDrawableHolder holder);
	public abstract Bitmap decodeBitmapFromFile(String f1, String f2, boolean rotate, String pair, String cipherKey);
	public abstract Bitmap decodeIssueBitmapFromFile(String f1, String f2, boolean rotate, String pair, String cipherKey,
		PageDrawableHolder holder);
}
