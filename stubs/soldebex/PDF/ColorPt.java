/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * An RGB colour, each part from 0 to 1.
 */
public final class ColorPt {
	final float[] components;

	public ColorPt(double red, double green, double blue) {
		components = new float[] { (float) red, (float) green, (float) blue };
	}
}
