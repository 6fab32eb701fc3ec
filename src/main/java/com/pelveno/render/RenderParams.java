/*
 * Mutable set of render settings: two page strings, gutter, scale, fit flag and x/y offsets, one
 * set per renderer role.
 */
package com.pelveno.render;

final class RenderParams {
    final PdfRenderer owner;
    
    public String left; 
    public String right;
    public int gutter; 
    public double scale; 
    public boolean fit; 
    public int x; 
    public int y;

    /**
     * Defaults the page strings to empty rather than null, so the isEmpty checks in render work on
     * a fresh instance.
     */
    RenderParams(PdfRenderer owner) { 
        this.owner = owner;
        this.left = "";
        this.right = "";
        this.gutter = 0;
        this.scale = 1.0;
        this.fit = false;
        this.x = 0;
        this.y = 0;
    }
    
    /**
     * Copies field by field without locking; render holds the owner's lock while copying from the
     * shared instance.
     */
    public final void copyFrom(RenderParams value) {
        this.left = value.left;
        this.right = value.right;
        this.gutter = value.gutter;
        this.scale = value.scale;
        this.fit = value.fit;
        this.x = value.x;
        this.y = value.y;
    }
}
