/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import soldebex.Common.PDFNetException;

/**
 * A page of a PDFDoc. Under the obfuscated names the app calls: a() is the width and b() the
 * height, in points, of the visible (crop) box, turned with the page; c() counts the
 * annotations and a(int) gets one.
 */
public class Page {
	final PDPage page;

	Page(PDPage page) {
		this.page = page;
	}

	public double a() {
		return turned() ? box().getHeight() : box().getWidth();
	}

	public double b() {
		return turned() ? box().getWidth() : box().getHeight();
	}

	/**
	 * The number of annotations.
	 */
	public int c() throws PDFNetException {
		return annotations().size();
	}

	public Annot a(int index) throws PDFNetException {
		return new Annot(annotations().get(index));
	}

	private List<PDAnnotation> annotations() throws PDFNetException {
		try {
			return page.getAnnotations();
		} catch (IOException e) {
			throw new PDFNetException("Exception", 0L, "Page.java", "getAnnots()", e.toString());
		}
	}

	private PDRectangle box() {
		return page.getCropBox();
	}

	private boolean turned() {
		return page.getRotation() % 180 != 0;
	}
}
