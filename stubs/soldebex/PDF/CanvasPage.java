/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * Geometry of one canvas: its size and the grid of square cells that its tiles fill.
 */
final class CanvasPage {
	int id;
	int width;
	int height;
	int cellSize;
	int cellsPerRow;
	int cellsPerCol;
}
