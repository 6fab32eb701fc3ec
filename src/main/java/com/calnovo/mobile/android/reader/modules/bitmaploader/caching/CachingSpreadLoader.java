/*
 * Joins two pages into one spread bitmap. When either path ends in ".pdf", both paths go to
 * PdfBitmapFactory. Otherwise the left image is drawn at x=0 and the right image directly after
 * it, on an RGB_565 canvas sized to fit both. The plain and file-based entry points pass a null
 * holder to their holder-taking variants. A static bitmap, shared by all instances, is reused for
 * calls that ask for sharing, and each source bitmap is recycled as soon as it is drawn.
 */
package com.calnovo.mobile.android.reader.modules.bitmaploader.caching;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.calnovo.mobile.android.reader.crypto.DecryptingInputStream;
import com.calnovo.mobile.android.reader.modules.bitmaploader.BitmapLoader;
import com.calnovo.mobile.android.reader.modules.bitmaploader.PdfBitmapFactory;
import com.calnovo.mobile.android.reader.view.issue.PageDrawableHolder;

import java.io.File;
import java.io.FileInputStream;

/**
 * Joins a left and a right page side by side into one RGB_565 bitmap. Pairs that include a PDF are
 * handed to PdfBitmapFactory instead.
 */
public final class CachingSpreadLoader extends BitmapLoader {

    /**
     * One bitmap is reused by every instance and every call that asks for sharing, so a later
     * shared call of the same size redraws into the bitmap an earlier caller received. It is
     * replaced when it is null, recycled, or a different width or height.
     */
    private static Bitmap sharedBitmap;

    @Override
    public final Bitmap decodeBitmap(String leftFilePath, String rightFilePath, boolean shared, BitmapFactory.Options opts) {
        // Passes false for shared and a null holder, so this entry always allocates a new
        // destination and uses scale 1, rotation 0 and offset 0 for PDFs.
        return decodeIssueBitmap(leftFilePath, rightFilePath, false, opts, null);
    }

    @Override
    public final Bitmap decodeIssueBitmap(String leftFilePath, String rightFilePath, boolean shared, BitmapFactory.Options opts, PageDrawableHolder holder) {
        Bitmap destination;

        // One PDF path is enough to send both pages to PdfBitmapFactory, and the suffix test is
        // case-sensitive. The holder is read only on this branch.
        if (leftFilePath.endsWith(".pdf") || rightFilePath.endsWith(".pdf")) {
            if (holder == null) {
                destination = PdfBitmapFactory.decodeWithKey(leftFilePath, rightFilePath, opts, 1f, 0, 0);
            } else {
                destination = PdfBitmapFactory.decodeWithKey(leftFilePath, rightFilePath, opts, holder.getScale(), holder.getRotation(), holder.getOffset());
            }
        } else {
            // A null opts gives a sample size of 0. The returned rectangle sizes the destination
            // that both pages are drawn into.
            Rect dimension = getBitmapSize(leftFilePath, rightFilePath, opts != null ? opts.inSampleSize : 0);

            if (shared) {
                if (sharedBitmap == null || sharedBitmap.isRecycled() || dimension.width() != sharedBitmap.getWidth() || dimension.height() != sharedBitmap.getHeight()) {
                    // RGB_565 uses 2 bytes per pixel, so a 2048x1536 spread is logged as about
                    // 6,291,456 bytes.
                    logMemoryInfo("\tcreating sBitmap => width=" + dimension.width() + " height=" + dimension.height() + " size~" + (dimension.width() * dimension.height() * 2));
                    sharedBitmap = createBitmap(dimension.width(), dimension.height(), Bitmap.Config.RGB_565);
                    logMemoryInfo("\tsBitmap CREATED!");
                }

                destination = sharedBitmap;
            } else {
                destination = createBitmap(dimension.width(), dimension.height(), Bitmap.Config.RGB_565);
            }

            Canvas cv = new Canvas(destination);
            int fromWidth = 0;
            Bitmap fromBitmap = PdfBitmapFactory.loadPdfOrFile(leftFilePath, opts);

            if (fromBitmap == null || fromBitmap.isRecycled()) {
                // With no usable left image, the canvas is filled opaque black and the right page
                // starts at half the width, e.g. x=1000 for a 2000-pixel spread.
                fromWidth = dimension.width() / 2;
                cv.drawARGB(255, 0, 0, 0);
            } else {
                cv.drawBitmap(fromBitmap, 0, 0, null);
                fromWidth = fromBitmap.getWidth();
                // Recycling right after drawing means at most one source bitmap is held alongside
                // the destination.
                fromBitmap.recycle();
                fromBitmap = null;
                logMemoryInfo("\tfirst image drawn and recycled");
            }

            fromBitmap = PdfBitmapFactory.loadPdfOrFile(rightFilePath, opts);

            // A missing right image leaves that part of the canvas as it already was.
            if (!(fromBitmap == null || fromBitmap.isRecycled())) {
                cv.drawBitmap(fromBitmap, fromWidth, 0, null);
                fromBitmap.recycle();
                fromBitmap = null;
                logMemoryInfo("\tsecond image drawn and recycled");
            }
        }

        return destination;
    }

    @Override
    public final Bitmap decodeBitmapFromFile(String leftFilePath, String rightFilePath, boolean isShared, String keyStr, String password) {
        // Unlike decodeBitmap, this forwards isShared, so the file path can return the static
        // bitmap.
        return decodeIssueBitmapFromFile(leftFilePath, rightFilePath, isShared, keyStr, password, null);
    }

    @Override
    public final Bitmap decodeIssueBitmapFromFile(String leftFilePath, String rightFllePath, boolean isShared, String keyStr, String password, PageDrawableHolder holder) {
        Bitmap destination;

        // password is used only on the PDF branch, and keyStr only on the encrypted-image branch.
        if (leftFilePath.endsWith(".pdf") || rightFllePath.endsWith(".pdf")) {
            if (holder == null) {
                destination = PdfBitmapFactory.renderBitmap(leftFilePath, rightFllePath, password, null, 1f, 0, 0);
            } else {
                destination = PdfBitmapFactory.renderBitmap(leftFilePath, rightFllePath, password, null, holder.getScale(), holder.getRotation(), holder.getOffset());
            }
        } else {
            // decrypting and combining 2 normal images
            logMemoryInfo("appendEncryptedBitmapsHorizontally()");
            // Sizes the spread from both encrypted files, using the key and a sample size of 0.
            Rect dimension = getFileBitmapSize(leftFilePath, rightFllePath, 0, keyStr);

            if (isShared) {
                if (sharedBitmap == null || sharedBitmap.isRecycled() || dimension.width() != sharedBitmap.getWidth() || dimension.height() != sharedBitmap.getHeight()) {
                    sharedBitmap = createBitmap(dimension.width(), dimension.height(), Bitmap.Config.RGB_565);
                    logMemoryInfo("\tsBitmap created => width=" + dimension.width() + " height=" + dimension.height() + " size~" + (dimension.width() * dimension.height() * 2));
                }

                destination = sharedBitmap;
            } else {
                destination = createBitmap(dimension.width(), dimension.height(), Bitmap.Config.RGB_565);
            }

            Canvas cv = new Canvas(destination);
            int fromWidth = 0;

            Bitmap fromBitmap = null;
            File fromFile = new File(leftFilePath);

            FileInputStream inputStream = null;

            try {
                // A missing file is not an error: fromBitmap stays null and the half-width
                // fallback below applies.
                if (fromFile.exists()) {
                    inputStream = new FileInputStream(fromFile);
                    // The stream is decrypted with keyStr and given the file length cast to int.
                    DecryptingInputStream decryptingInputStream = new DecryptingInputStream(inputStream, keyStr, (int) fromFile.length());
                    fromBitmap = BitmapFactory.decodeStream(decryptingInputStream);

                    if (fromBitmap == null) {

                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
                // Any failure while opening or decoding gives up on the whole spread and returns
                // null. In shared mode the static bitmap stays cached for the next call.
                return null;
            } finally {
                // closing streams..
                try {
                    // Exceptions from close are swallowed, so a failing close never overrides the
                    // result of the try block.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }

                inputStream = null;
                fromFile = null;
            }

            // With no left image the whole canvas is filled opaque black before the right image
            // is drawn.
            if (fromBitmap == null || fromBitmap.isRecycled()) {
                fromWidth = dimension.width() / 2;
                cv.drawARGB(255, 0, 0, 0);
                fromBitmap = null;
            } else {
                cv.drawBitmap(fromBitmap, 0, 0, null);
                fromWidth = fromBitmap.getWidth();
                fromBitmap.recycle();
                fromBitmap = null;
                logMemoryInfo("\tfirst Bitmap drawn and recycled");
            }

            fromFile = new File(rightFllePath);
            inputStream = null;

            try {
                if (fromFile.exists()) {
                    inputStream = new FileInputStream(fromFile);
                    DecryptingInputStream decryptingInputStream = new DecryptingInputStream(inputStream, keyStr, (int) fromFile.length());
                    fromBitmap = BitmapFactory.decodeStream(decryptingInputStream);

                    if (fromBitmap == null) {

                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
                // A failure on the right page also returns null, even though the left page has
                // already been drawn and recycled.
                return null;
            } finally {
                // closing streams..
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }

                inputStream = null;
                fromFile = null;
            }

            if (!(fromBitmap == null || fromBitmap.isRecycled())) {
                // Drawn at the left page's width, or at half the spread width when the left page
                // was missing.
                cv.drawBitmap(fromBitmap, fromWidth, 0, null);
                fromBitmap.recycle();
                fromBitmap = null;
                logMemoryInfo("\tsecond Bitmap drawn and recycled");
            }
        }

        return destination;
    }
}
