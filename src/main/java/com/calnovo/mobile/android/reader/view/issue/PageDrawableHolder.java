/*
 * Carries one snapshot of the reader's page state: the current page drawable held strongly, the
 * previous and next drawables held through soft references, the surface size, the orientation and
 * resolution flags, the issue and the current index. Every getter that returns a drawable checks
 * for a cleared reference or a recycled drawable and returns null in that case, so callers treat
 * null as "not loaded". Rotation, offset, scale and the slot have setters, and the other fields
 * are fixed by the constructor. release and releaseImages recycle the drawables, and the getters
 * return null afterwards.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;

import com.calnovo.mobile.android.reader.content.Entitlement;

/**
 * State of the pages around the current page and of the surface they were
 * made for. The renderer replaces it with a new instance instead of changing it.
 */
public final class PageDrawableHolder {

    private BitmapFactory.Options opts;
    private Entitlement issue;
    /**
     * Index of the current page; the renderer passes Integer.MIN_VALUE when no page has been
     * chosen yet.
     */
    private int currentIndex;

    private boolean highRes;
    private boolean landscape;
    /**
     * Surface size in pixels; the renderer's first holder uses Integer.MIN_VALUE for both, so any
     * real size differs from it.
     */
    private int surfaceHeight;
    private int surfaceWidth;
    private int offset;
    private int rotation;
    private float scale;
    private PageSlot slot;

    /**
     * Soft references let the garbage collector clear the neighbouring pages under memory
     * pressure, and releaseImages sets them to null, which is why every reader checks both the
     * reference and its target.
     */
    private SoftReference prevRef;
    private SoftReference nextRef;
    private PageDrawable currentPage;

    /**
     * Takes height before width; prev and next may be null, which gives soft references whose get
     * returns null.
     */
    public PageDrawableHolder(PageDrawable prev, PageDrawable curr, PageDrawable next, boolean highRes,
            boolean landscape, int height, int width, Entitlement issue, int currentPage) {
        super();
        this.currentPage = curr;
        this.currentIndex = currentPage;
        this.landscape = landscape;
        this.surfaceHeight = height;
        this.surfaceWidth = width;
        this.issue = issue;
        this.highRes = highRes;
        this.prevRef = new SoftReference(prev);
        this.nextRef = new SoftReference(next);
    }

    public PageDrawable getPrevious() {
        PageDrawable bmp = null;
        if (prevRef != null) {
            bmp = ((PageDrawable) prevRef.get());
            if (bmp == null || bmp.isRecycled())
                bmp = null;
        }
        return bmp;
    }

    public PageDrawable getCurrent() {
        PageDrawable bmp = currentPage;
        if (currentPage != null && bmp.isRecycled())
            bmp = null;
        return bmp;
    }

    public PageDrawable getNext() {
        PageDrawable bmp = null;
        if (nextRef != null)
            bmp = ((PageDrawable) nextRef.get());
        if (bmp == null || bmp.isRecycled())
            bmp = null;
        return bmp;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public Entitlement getIssue() {
        return issue;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public BitmapFactory.Options getOptions() {
        return opts;
    }

    public boolean isHighRes() {
        return highRes;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public PageDrawable getThumbnail() {
        PageDrawable bmp = null;
        if (slot != null) {
            bmp = slot.getPage();
            if (bmp == null || bmp.isRecycled())
                bmp = null;
        }
        return bmp;
    }

    /**
     * Hands out the slot only for the current index and only while its page is live; with
     * currentIndex 4, a call for 5 or a slot with a recycled page yields null.
     */
    public PageSlot getSlotFor(int pageIndex) {
        PageSlot base = null;
        if (this.currentIndex == pageIndex && slot != null && slot.getPage() != null
                && slot.getPage().isRecycled() == false)
            base = slot;
        return base;
    }

    public void setSlot(PageSlot slot) {
        this.slot = slot;
    }

    /**
     * Recycles all three drawables and drops the slot without recycling the slot's page;
     * afterwards every drawable getter returns null.
     */
    public void release() {
        releaseImages();
        if (this.currentPage != null)
            this.currentPage.recycle();
        this.currentPage = null;
        this.slot = null;
    }
    
    /**
     * Recycles the neighbours only if their soft references still hold them; the current page is
     * kept.
     */
    public void releaseImages() {
        PageDrawable prev = this.prevRef != null ? (PageDrawable) this.prevRef.get() : null;
        if (prev != null)
            prev.recycle();
        PageDrawable next = this.nextRef != null ? (PageDrawable) this.nextRef.get() : null;
        if (next != null)
            next.recycle();
        this.prevRef = null;
        this.nextRef = null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PageDrawableHolder [mAreImagesInLandscape=");
        builder.append(landscape);
        builder.append(", mCurrentPage=");
        builder.append(currentIndex);
        builder.append(", mIsHighRes=");
        builder.append(highRes);
        builder.append(", mIssue=");
        builder.append(issue);
        builder.append(", mOpts=");
        builder.append(opts);
        builder.append(", mSurfaceHeight=");
        builder.append(surfaceHeight);
        builder.append(", mSurfaceWidth=");
        builder.append(surfaceWidth);
        builder.append("]");
        return builder.toString();
    }
}
