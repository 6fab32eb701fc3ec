package com.pelveno.render;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.File;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soldebex.PDF.PDFViewCtrlTest;

@RunWith(RobolectricTestRunner.class)
public class PdfRendererTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The calls BitmapLoader2 makes to decode page 1 of a PDF at the fitted size. */
	@Test
	public void rendersPageOneIntoBitmapOfAskedSize() throws Exception {
		File pdf = PDFViewCtrlTest.writePdf(tmp.newFile("page.pdf"), "pw", PDRectangle.LETTER);
		PdfRenderer renderer = new PdfRenderer();
		renderer.createBitmap(300, 400);
		renderer.setFit(true);
		renderer.setPages(pdf.getPath(), "");
		renderer.setPassword("pw");
		long handle = renderer.openDocument(pdf.getPath(), "pw");
		assertEquals(612.0, renderer.pageWidth(handle), 0.01);
		assertEquals(792.0, renderer.pageHeight(handle), 0.01);
		renderer.release(handle);
		renderer.render();
		Bitmap bitmap = renderer.getBitmap();
		assertEquals(300, bitmap.getWidth());
		assertEquals(400, bitmap.getHeight());
	}

	@Test(expected = RenderException.class)
	public void wrongPasswordFailsToOpen() throws Exception {
		File pdf = PDFViewCtrlTest.writePdf(tmp.newFile("page.pdf"), "pw", PDRectangle.LETTER);
		new PdfRenderer().openDocument(pdf.getPath(), "nope");
	}
}
