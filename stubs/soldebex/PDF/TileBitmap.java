/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.graphics.Bitmap;

/**
 * One rendered tile and its position on the canvas.
 */
final class TileBitmap {
	Bitmap bitmap;
	int x;
	int y;
}
