/*
 * Renders one or two PDF pages into a Bitmap, using settings that callers write into a shared
 * RenderParams through synchronized setters. render() snapshots those settings, opens the left
 * page string and then the right one as PdfFile documents, and scales each to fit the bitmap or by
 * the given factor. Each opened document replaces the document field, so the width, height and
 * position getters describe the one opened last. createBitmap must be called before the first
 * render, because render reuses the current bitmap's dimensions. After a successful render the
 * snapshot is kept in lastParams, and bitmapCreated is cleared so the next render allocates a new
 * bitmap.
 */
package com.pelveno.render;

import android.graphics.Bitmap;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PdfRenderer {
    private static final String TAG = PdfRenderer.class.getName();

    private static Lock lock = new ReentrantLock();
    
    private String password;
    private PdfDocument document = null;
    /**
     * Cleared at the end of every render, successful or failed, and set again only by
     * createBitmap.
     */
    private boolean bitmapCreated;
    private Bitmap bitmap = null;

    /**
     * Holds the settings of the last successful render.
     */
    RenderParams lastParams = new RenderParams(this);
    /**
     * Written by the setters; render copies it while holding the instance lock.
     */
    volatile RenderParams params = new RenderParams(this);
    private boolean rendering = false;
    
    public final void createBitmap(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCreated = true;
    }
    
    public final synchronized void setScale(double scale) {
        params.scale = scale;
    }
    
    public final synchronized void setFit(boolean fit) {
        params.fit = fit;
    }
    
    public final synchronized void setX(int x) {
        params.x = x;
    }
    
    public final synchronized void setY(int y) {
        params.y = y;
    }

    /**
     * Not part of the snapshot: render reads this field directly on each call.
     */
    public final void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * Both pages are set under one lock, so a render snapshot never sees a new left page with the
     * old right one.
     */
    public final synchronized void setPages(String left, String right) {
        params.left = left;
        params.right = right;
    }

    /**
     * Returns the width of the document opened last, whatever handle is passed.
     */
    public final double pageWidth(long handle) {
        return document.getWidth();
    }

    public final double pageHeight(long handle) {
        return document.getHeight();
    }
    
    public final Bitmap getBitmap() {
        return bitmap;
    }


    /**
     * Replaces the current document; the PdfFile constructor is the only call here that can raise
     * the declared RenderException.
     */
    public final long openDocument(String path, String password) throws RenderException {
        document = new PdfFile(path, password);
        return document.getHandle();
    }

    public final void release(long handle) {
        // Nothing is released here
    }

    public final boolean render() {
        // The class lock lets only one render run at a time across all renderer instances; the
        // inner lock on this pairs with the synchronized setters.
        synchronized (PdfRenderer.class) {
            RenderParams localParams = new RenderParams(this);
            synchronized (this) {
                localParams.copyFrom(params);
            }
    
            // Compile command line
            if (localParams.left.isEmpty()) {
                // There is no PDF to render
                return false;
            }
            
            String commandLine = "";
                                
            // Drops the first five characters of each page string; a right page also adds the
            // gutter option.
            commandLine = localParams.left.substring(5);
            
            if (!localParams.right.isEmpty()) {
                commandLine += " " + localParams.right.substring(5);
                commandLine += String.format(" -gutter %d", localParams.gutter);
            }
        
            // Fit mode pins the offsets to 0, while scale mode passes the configured offsets and a
            // scale with two decimals.
            if (localParams.fit) 
                commandLine += " -fit -x 0 -y 0 ";
            else {
                commandLine += String.format(" -x %d -y %d", localParams.x, localParams.y);
                commandLine += String.format(" -scale %1.02f", localParams.scale);
            }
            
            if (password != "") {
                commandLine += " -pdf-password " + password;
            }
            
            commandLine += " -query-dimensions";
            commandLine += " -time";
    
            String[] args = commandLine.split(" ");
            
            // After any earlier render the flag is false, so a fresh bitmap with the previous
            // one's size is allocated here.
            if (!this.bitmapCreated) {
                createBitmap(bitmap.getWidth(), bitmap.getHeight());
            }
                    
            // Render the page
            try {
                long stm;
                double pageW;
                double pageH;
                    
                if (localParams.right.isEmpty()) {
                    pageW = bitmap.getWidth();
                    pageH = bitmap.getHeight();
                }
    
                if (!localParams.left.isEmpty()) {
                    stm = openDocument(localParams.left, password);
    
                    // In fit mode each page is sized by renderFitted from the bitmap size, and the
                    // scale setting is ignored.
                    if (localParams.fit) {
                        renderFitted(stm, localParams);
                        pageW = computeWidth(localParams);
                    } else {
                        renderScaled(stm, localParams.scale);
                    }

                    // Describes the rendered left page
                    String leftInfo = "LEFT: X=" + document.getX() + " Width=" + document.getWidth();
                }
    
                if (!localParams.right.isEmpty()) {
                    // Opening the right page replaces document, so the right-page description
                    // below reads the right page's values.
                    stm = openDocument(localParams.right, password);
    
                    if (localParams.fit) {
                        renderFitted(stm, localParams);
                    } else {
                        renderScaled(stm, localParams.scale);
                    }
                    
                    // Describes the rendered right page
                    String rightInfo = "RIGHT: X=" + document.getX() + " Width=" + document.getWidth();
                }
            } catch (RenderException e) {
                e.printStackTrace();
                // The next render must not draw into the bitmap already handed out for this one.
                bitmapCreated = false;
                return false;
            }
    
            // Records the settings that were actually used for this render.
            lastParams.copyFrom(localParams);
            bitmapCreated = false;
            
            if (params.left != lastParams.left 
                || params.right != lastParams.right
                || params.gutter != lastParams.gutter
                || params.scale != lastParams.scale
                || params.fit != lastParams.fit
                || params.x != lastParams.x
                || params.y != lastParams.y) {
                // The parameters changed while rendering; the render is still reported as done
            }
            // Reached only when no RenderException was caught above.
            return true;
        }
      
    }
    
    /**
     * Halves the bitmap width and subtracts half the gutter when both pages are set, in integer
     * arithmetic; e.g. width 1000 and gutter 21 give 500 - 10 = 490.
     */
    private double computeWidth(RenderParams localParams) {
        double width = 0;
        
        if (!localParams.right.isEmpty() && !localParams.left.isEmpty()) 
            width = bitmap.getWidth() / 2 - localParams.gutter / 2;
        else
            width = bitmap.getWidth();
        
        return width;
    }
    
    /**
     * Uses the smaller of the two axis ratios so the whole page fits; e.g. a 490x800 area and a
     * 600x800 page give min(0.8167, 1.0) = 0.8167.
     */
    private void renderFitted(long stm, RenderParams localParams) throws RenderException {
    
        double width = computeWidth(localParams);
        double height = bitmap.getHeight();
        double extentW, extentH;
        extentW = document.getWidth();
        extentH = document.getHeight();
        double scaleX = width/extentW;
        double scaleY = height/extentH;
        double scale = scaleX < scaleY ? scaleX : scaleY;
        
        renderScaled(stm, scale);
    }
    
    private void renderScaled(long stm, double scale) throws RenderException {
        // Size of the page at this scale
        double scaleW = document.getWidth()*scale;
        double scaleH = document.getHeight()*scale;
    }
}
