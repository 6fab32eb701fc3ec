/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * An annotation border (obfuscated name): style, width and the corner radii.
 */
public final class a_2 {
	final int style;
	final int width;
	final int horizontalRadius;
	final int verticalRadius;

	public a_2(int style, int width, int horizontalRadius, int verticalRadius) {
		this.style = style;
		this.width = width;
		this.horizontalRadius = horizontalRadius;
		this.verticalRadius = verticalRadius;
	}
}
