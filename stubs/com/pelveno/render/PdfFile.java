/*
 * Stand-in for the document that the outside PDF renderer (com.pelveno.render) opens natively:
 * Apache PDFBox reads the first page's size. A file that can't be opened, or a wrong password,
 * fails with RenderException.
 */
package com.pelveno.render;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

final class PdfFile implements PdfDocument {
    private static final AtomicLong nextHandle = new AtomicLong(1);

    private final long handle = nextHandle.getAndIncrement();
    private final double x;
    private final double width;
    private final double height;

    PdfFile(String path, String password) throws RenderException {
        PDDocument document = null;
        try {
            document = Loader.loadPDF(new File(path), password == null ? "" : password);
            PDRectangle box = document.getPage(0).getCropBox();
            x = box.getLowerLeftX();
            width = box.getWidth();
            height = box.getHeight();
        } catch (IOException | RuntimeException e) {
            throw new RenderException();
        } finally {
            try {
                if (document != null)
                    document.close();
            } catch (IOException e) {
                // the sizes are read already
            }
        }
    }

    @Override
    public long getHandle() {
        return handle;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public double getX() {
        return x;
    }
}
