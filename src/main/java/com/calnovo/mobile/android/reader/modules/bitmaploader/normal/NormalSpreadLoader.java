/*
 * Builds a two-page spread bitmap from plain or encrypted inputs. Paths ending in ".pdf" go to
 * PdfBitmapFactory, and other pairs are drawn left then right onto a newly allocated RGB_565
 * canvas. Every call allocates its own destination, and the shared flag is accepted but never
 * read. Plain images pass the holder's scale, rotation and offset to each page's decode, while
 * encrypted images are decrypted with keyStr and drawn without those values.
 */
package com.calnovo.mobile.android.reader.modules.bitmaploader.normal;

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

public final class NormalSpreadLoader extends BitmapLoader {

    @Override
    public final Bitmap decodeBitmap(String leftFilePath, String rightFilePath, boolean shared, BitmapFactory.Options opts) {
        // Forwards a false shared flag and a null holder, so scale 1, rotation 0 and offset 0 are
        // used.
        return decodeIssueBitmap(leftFilePath, rightFilePath, false, opts, null);
    }

    @Override
    public final Bitmap decodeIssueBitmap(String leftFilePath, String rightFilePath, boolean shared, BitmapFactory.Options opts, PageDrawableHolder holder) {
        Bitmap destination;

        // One PDF path is enough to send the whole pair to PdfBitmapFactory, and the suffix test
        // is case-sensitive.
        if (leftFilePath.endsWith(".pdf") || rightFilePath.endsWith(".pdf")) {
            if (holder == null) {
                destination = PdfBitmapFactory.decodeWithKey(leftFilePath, rightFilePath, opts, 1f, 0, 0);
            } else {
                destination = PdfBitmapFactory.decodeWithKey(leftFilePath, rightFilePath, opts, holder.getScale(), holder.getRotation(), holder.getOffset());
            }

        } else {
            logMemoryInfo("appendBitmapsHorizontally");
            // A null opts gives a sample size of 0. The rectangle sizes the single canvas that
            // both pages share.
            Rect dimension = getBitmapSize(leftFilePath, rightFilePath, opts != null ? opts.inSampleSize : 0);
            destination = createBitmap(dimension.width(), dimension.height(), Bitmap.Config.RGB_565);
            Canvas cv = new Canvas(destination);
            int fromWidth = 0;
            // The holder's values are passed to each page's decode separately.
            Bitmap fromBitmap = holder == null
                    ? PdfBitmapFactory.decodeWithOptions(leftFilePath, opts, 1f, 0, 0)
                    : PdfBitmapFactory.decodeWithOptions(leftFilePath, opts, holder.getScale(), holder.getRotation(), holder.getOffset());

            if (fromBitmap == null || fromBitmap.isRecycled()) {
                // Without a left image, the canvas is filled black and the right page begins at
                // half the width, e.g. x=900 for an 1800-pixel spread.
                fromWidth = dimension.width() / 2;
                cv.drawARGB(255, 0, 0, 0);
            } else {
                cv.drawBitmap(fromBitmap, 0, 0, null);
                fromWidth = fromBitmap.getWidth();
                // Recycled immediately, so only one source bitmap is held alongside the
                // destination.
                fromBitmap.recycle();
                fromBitmap = null;
                logMemoryInfo("\tfirst image drawn and recycled");
            }

            fromBitmap = holder == null
                    ? PdfBitmapFactory.decodeWithOptions(rightFilePath, opts, 1f, 0, 0)
                    : PdfBitmapFactory.decodeWithOptions(rightFilePath, opts, holder.getScale(), holder.getRotation(), holder.getOffset());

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
    public final Bitmap decodeBitmapFromFile(String leftFilePath, String rightFilePath, boolean shared, String keyStr, String password) {
        // Passes a null holder, so PDFs use scale 1, rotation 0 and offset 0.
        return decodeIssueBitmapFromFile(leftFilePath, rightFilePath, shared, keyStr, password, null);
    }

    @Override
    public final Bitmap decodeIssueBitmapFromFile(String leftFilePath, String rightFllePath, boolean shared, String keyStr, String password, PageDrawableHolder holder) {
        Bitmap destination;

        // password is used only for PDFs, and keyStr only for encrypted images.
        if (leftFilePath.endsWith(".pdf") || rightFllePath.endsWith(".pdf")) {

            if (holder == null) {
                destination = PdfBitmapFactory.renderBitmap(leftFilePath, rightFllePath, password, null, 1f, 0, 0);
            } else {
                destination = PdfBitmapFactory.renderBitmap(leftFilePath, rightFllePath, password, null, holder.getScale(), holder.getRotation(), holder.getOffset());
            }
        } else {
            logMemoryInfo("appendEncryptedBitmapsHorizontally()");
            // Sizes the spread from both encrypted files, using the key and a sample size of 0.
            Rect dimension = getFileBitmapSize(leftFilePath, rightFllePath, 0, keyStr);
            destination = createBitmap(dimension.width(), dimension.height(), Bitmap.Config.RGB_565);
            Canvas cv = new Canvas(destination);
            int fromWidth = 0;

            Bitmap fromBitmap = null;
            File fromFile = new File(leftFilePath);

            try {
                // A file that does not exist is skipped without error, leaving fromBitmap null.
                if (fromFile.exists()) {
                    FileInputStream inputStream = new FileInputStream(fromFile);
                    try {
                        // The decrypting stream takes keyStr and the file length cast to int. The
                        // inner finally closes the file even when decoding throws.
                        DecryptingInputStream decryptingInputStream = new DecryptingInputStream(inputStream, keyStr, (int) fromFile.length());
                        fromBitmap = BitmapFactory.decodeStream(decryptingInputStream);
                    } finally {
                        inputStream.close();
                    }
                }

            } catch (Throwable t) {
                // Any failure, including one thrown by close, gives up on the spread and returns
                // null.
                t.printStackTrace();
                return null;
            }

            // Unlike decodeIssueBitmap, a missing left image leaves that half as createBitmap
            // produced it instead of filling it black. The right page still starts at half the
            // width.
            if (fromBitmap == null || fromBitmap.isRecycled()) {
                fromWidth = dimension.width() / 2;
                fromBitmap = null;
            } else {
                cv.drawBitmap(fromBitmap, 0, 0, null);
                fromWidth = fromBitmap.getWidth();
                fromBitmap.recycle();
                fromBitmap = null;
                logMemoryInfo("\tfirst Bitmap drawn and recycled");
            }

            // fromBitmap is null here after either branch above, so a missing right file means
            // nothing is drawn for that page.
            fromFile = new File(rightFllePath);

            try {
                if (fromFile.exists()) {
                    FileInputStream inputStream = new FileInputStream(fromFile);
                    try {
                        DecryptingInputStream decryptingInputStream = new DecryptingInputStream(inputStream, keyStr, (int) fromFile.length());
                        fromBitmap = BitmapFactory.decodeStream(decryptingInputStream);
                    } finally {
                        inputStream.close();
                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
                // A failure on the right page returns null, even though the left page is already
                // on the canvas.
                return null;
            }

            if (!(fromBitmap == null || fromBitmap.isRecycled())) {
                // Placed at the left page's width, or at half the spread width when the left page
                // was absent.
                cv.drawBitmap(fromBitmap, fromWidth, 0, null);
                fromBitmap.recycle();
                logMemoryInfo("\tsecond Bitmap drawn and recycled");
            }
        }

        return destination;
    }
}
