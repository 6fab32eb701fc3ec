/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * A rectangle in page points. Obfuscated names: a() and a(double) read and set its bottom edge.
 */
public final class Rect {
	final PDRectangle rectangle;

	Rect(PDRectangle rectangle) {
		this.rectangle = rectangle;
	}

	public double a() {
		return rectangle.getLowerLeftY();
	}

	public void a(double bottom) {
		rectangle.setLowerLeftY((float) bottom);
	}
}
