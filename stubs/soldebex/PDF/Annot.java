/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/**
 * An annotation of a page. Obfuscated names: a() is its type (the index of its subtype in the
 * PDF specification's table of annotation types: 0 text, 1 link...), a(int, boolean) sets the
 * flag of that bit index (1 hides it), b() and a(Rect) get and set its rectangle, a(a_2) its
 * border and a(ColorPt, int) its colour.
 */
public final class Annot {
	private static final List<String> TYPES = Arrays.asList("Text", "Link", "FreeText", "Line", "Square",
			"Circle", "Polygon", "PolyLine", "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret",
			"Ink", "Popup", "FileAttachment", "Sound", "Movie", "Widget", "Screen", "PrinterMark", "TrapNet",
			"Watermark", "3D");

	private final PDAnnotation annotation;

	Annot(PDAnnotation annotation) {
		this.annotation = annotation;
	}

	public int a() {
		return TYPES.indexOf(annotation.getSubtype());
	}

	public void a(int flag, boolean on) {
		int flags = annotation.getAnnotationFlags();
		annotation.setAnnotationFlags(on ? flags | (1 << flag) : flags & ~(1 << flag));
	}

	public Rect b() {
		return new Rect(annotation.getRectangle());
	}

	public void a(Rect rect) {
		annotation.setRectangle(rect.rectangle);
	}

	public void a(a_2 border) {
		COSArray array = new COSArray();
		array.add(COSInteger.get(border.horizontalRadius));
		array.add(COSInteger.get(border.verticalRadius));
		array.add(COSInteger.get(border.width));
		annotation.getCOSObject().setItem(COSName.BORDER, array);
	}

	public void a(ColorPt color, int componentCount) {
		annotation.setColor(new PDColor(Arrays.copyOf(color.components, componentCount), PDDeviceRGB.INSTANCE));
	}
}
