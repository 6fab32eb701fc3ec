/*
 * Interface through which the renderer reads a document's handle, width, height and X position.
 */
package com.pelveno.render;

public interface PdfDocument {
    long getHandle();
    double getWidth();
    double getHeight();
    double getX();
}
