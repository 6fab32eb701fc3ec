/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * A page of a PDFDoc. Under the obfuscated names the app calls: a() is the width and b() the
 * height, in points, of the visible (crop) box, turned with the page.
 */
public class Page {
	private final PDPage page;

	Page(PDPage page) {
		this.page = page;
	}

	public double a() {
		return turned() ? box().getHeight() : box().getWidth();
	}

	public double b() {
		return turned() ? box().getWidth() : box().getHeight();
	}

	private PDRectangle box() {
		return page.getCropBox();
	}

	private boolean turned() {
		return page.getRotation() % 180 != 0;
	}
}
