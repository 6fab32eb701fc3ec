/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.graphics.Bitmap;

/**
 * A cached page thumbnail.
 */
final class ThumbPage {
	Bitmap bitmap;
}
