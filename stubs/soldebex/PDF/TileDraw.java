/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.graphics.Bitmap;

/**
 * A queued tile draw: the part of a tile bitmap and where it lands on the view.
 */
final class TileDraw {
	Bitmap bitmap;
	int srcLeft;
	int srcTop;
	int srcRight;
	int srcBottom;
	int dstLeft;
	int dstTop;
	int dstRight;
	int dstBottom;
}
