/*
 * Draws one bitmap and fades a second bitmap in over it. startFade arms the animation, and draw
 * advances it by the uptime clock, reposting InvalidateRunnable through a Handler until the end
 * alpha is reached. setBounds computes the inset rectangle the fading bitmap is scaled into. The
 * state field drives it all: 0 waits for the first frame, 1 is fading and 2 is idle.
 */
package com.calnovo.mobile.android.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;

import com.calnovo.mobile.android.reader.Assertions;

/**
 * A Drawable that manages a cross-fade between two bitmaps.
 */
public final class CrossfadeDrawable extends Drawable {
    
    private final Paint endPaint;
    
    private Bitmap endBitmap;
    private long startTime;
    private int fadeDuration;
    private boolean fading;
    private int state;
    private boolean showing;
    private final Paint startPaint;
    private Bitmap startBitmap;
    private boolean inset;
    private RectF destRect;
    private int fromAlpha;
    private int toAlpha;
    private int currentAlpha;
    private int fadeLength;
    
    /**
     * Created in the constructor, so redraw requests run on the thread that built the drawable,
     * which needs a Looper.
     */
    private final Handler handler;

    private final Runnable invalidator;

    public CrossfadeDrawable(Bitmap resources1, Bitmap resources2, boolean inset) {
        // Starts idle, so nothing fades until startFade is called.
        state = 2;
        showing = false;
        // FILTER_BITMAP_FLAG smooths the scaled bitmaps.
        startPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        endPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Both bitmaps are required, because the size getters read them without null checks.
        Assertions.assertTrue(resources1 != null && resources2 != null);
        startBitmap = resources1;
        endBitmap = resources2;
        this.inset = inset;
        handler = new Handler();
        invalidator = new InvalidateRunnable(CrossfadeDrawable.this);
    }

    public final void startFade(int duration) {
        // Each fade runs from alpha 0 to 255 over 400 ms.
        fromAlpha = 0;
        toAlpha = 255;
        currentAlpha = 0;
        fadeDuration = 400;
        fadeLength = 400;
        fading = false;
        // Fading one bitmap object into itself leaves the state idle.
        state = startBitmap == endBitmap ? 2 : 0;
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        // 0 while the fade still needs another frame
        int done = 1;
        switch (state) {
            default:
                break;

            case 0:
                // The first frame only records the start time and asks for another frame, so
                // timing starts when drawing actually begins.
                startTime = SystemClock.uptimeMillis();
                state = 1;
                done = 0;
                break;

            case 1:
                if (startTime >= 0L) {
                    float f;
                    boolean finished;
                    // Progress is elapsed time over duration. For example, 100 ms into 400 ms
                    // gives 0.25, and currentAlpha becomes (int)(0 + 255 * 0.25) = 63.
                    f = (float)(SystemClock.uptimeMillis() - startTime) / (float)fadeDuration;
                    if (f >= 1.0F)
                        finished = true;
                    else
                        finished = false;
                    currentAlpha = (int)((float)fromAlpha + (float)(toAlpha - fromAlpha) * Math.min(f, 1.0F));
                    if (finished) {
                        // One more redraw is posted after finishing, so the final full-alpha frame
                        // is drawn.
                        state = 2;
                        handler.post(invalidator);
                        done = 1;
                    } else {
                        done = 0;
                    }
                } else {
                    done = 1;
                }
                break;
        }
        int alpha = currentAlpha;
        boolean fadeStart = showing;
        Bitmap bitmap = startBitmap;
        Paint paint = startPaint;
        // With showing false, as the constructor sets it, the start bitmap is drawn unscaled at
        // the origin at full opacity.
        if (!fadeStart || 255 - alpha > 0) {
            if (fadeStart)
                paint.setAlpha(255 - alpha);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
            if (fadeStart)
                paint.setAlpha(255);
        }
        if (alpha > 0) {
            Bitmap overlay = endBitmap;
            Paint overlayPaint = endPaint;
            overlayPaint.setAlpha(alpha);
            // The end bitmap is scaled into destRect at the current alpha, and the paint is reset
            // to opaque afterwards.
            canvas.drawBitmap(overlay, null, destRect, overlayPaint);
            overlayPaint.setAlpha(255);
        }
        if (done == 0)
            handler.post(invalidator);
    }

    @Override
    public final void setBounds(int l, int t, int r, int b) {
        super.setBounds(l, t, r, b);
        int width = r - l;
        int height = b - t;
        float left;
        float top;
        if (inset)
            left = 0.0F + 8F;
        else
            left = 0.0F;
        top = 7F;
        // With inset, the rectangle moves 8 px in from the left; otherwise 8 px is taken off the
        // right. Seven px is trimmed at the top and bottom, so bounds 0,0,100,150 with inset give
        // 8,7,100,143.
        destRect = new RectF(left, top, inset ? width : width - 8, height - 7);
    }

    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorfilter) {
        startPaint.setColorFilter(colorfilter);
        endPaint.setColorFilter(colorfilter);
    }

    @Override
    public final void setDither(boolean dither) {
        startPaint.setDither(true);
        endPaint.setDither(true);
    }

    @Override
    public final void setFilterBitmap(boolean filter) {
        startPaint.setFilterBitmap(true);
        endPaint.setFilterBitmap(true);
    }

    @Override
    public final int getIntrinsicWidth() {
        // Each size reports the larger of the two bitmaps in that dimension.
        return Math.max(startBitmap.getWidth(), endBitmap.getWidth());
    }

    @Override
    public final int getIntrinsicHeight() {
        return Math.max(startBitmap.getHeight(), endBitmap.getHeight());
    }

    @Override
    public final int getMinimumWidth() {
        return Math.max(startBitmap.getWidth(), endBitmap.getWidth());
    }

    @Override
    public final int getMinimumHeight() {
        return Math.max(startBitmap.getHeight(), endBitmap.getHeight());
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since faded pixels are partly transparent.
        return -3;
    }
}
