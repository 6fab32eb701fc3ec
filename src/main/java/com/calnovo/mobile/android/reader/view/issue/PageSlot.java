package com.calnovo.mobile.android.reader.view.issue;

/**
 * A page drawable together with the scale and position it was made for.
 */
public final class PageSlot {

    private float scale;
    private int pageX;
    private int pageY;

    private PageDrawable page;

    /**
     * All values are fixed here; a different scale or position needs a new slot.
     */
    public PageSlot(PageDrawable page, float scale, int x, int y) {
        super();
        this.page = page;
        this.scale = scale;
        this.pageX = x;
        this.pageY = y;
    }

    public PageDrawable getPage() {
        return page;
    }

    public int getPageX() {
        return pageX;
    }

    public int getPageY() {
        return pageY;
    }
}
