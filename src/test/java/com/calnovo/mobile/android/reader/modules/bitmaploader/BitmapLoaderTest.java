/*
 * The same BitmapFactory.Options object is used for two calls to BitmapLoader.loadCombinedBitmap
 * on a password-protected PDF. The first call has inJustDecodeBounds set, returns null and fills
 * outWidth and outHeight with page 1's size. The second call decodes page 1 scaled down by
 * inSampleSize.
 */
package com.calnovo.mobile.android.reader.modules.bitmaploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soldebex.PDF.PDFViewCtrlTest;

/**
 * A PDF page goes through PdfBitmapFactory and the pelveno renderer: a bounds pass reads the page
 * size, the decode renders page 1 at that size divided by the sample size.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void decodesPageOneAtThePageSizeOverTheSampleSize() throws Exception {
		// The file has two pages, Letter then A4, so a size of 612 by 792 shows that page 1 was
		// the page measured.
		File pdf = PDFViewCtrlTest.writePdf(tmp.newFile("page.pdf"), "pw", PDRectangle.LETTER, PDRectangle.A4);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		assertNull(BitmapLoader.loadCombinedBitmap(pdf.getPath(), "", "pw", options));
		assertEquals(612, options.outWidth);
		assertEquals(792, options.outHeight);

		options.inJustDecodeBounds = false;
		// With a sample size of 4 the bitmap is 612 / 4 = 153 by 792 / 4 = 198.
		options.inSampleSize = 4;
		Bitmap bitmap = BitmapLoader.loadCombinedBitmap(pdf.getPath(), "", "pw", options);
		assertEquals(153, bitmap.getWidth());
		assertEquals(198, bitmap.getHeight());
	}

	@Test
	public void aWrongPasswordLeavesNoPageSize() throws Exception {
		File pdf = PDFViewCtrlTest.writePdf(tmp.newFile("page.pdf"), "pw", PDRectangle.LETTER);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With the wrong password the out fields must read -1, not a page size.
		BitmapLoader.loadCombinedBitmap(pdf.getPath(), "", "nope", options);
		assertEquals(-1, options.outWidth);
		assertEquals(-1, options.outHeight);
	}
}
