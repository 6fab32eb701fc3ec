/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.os.Handler;

/**
 * Queue of the viewer for messages that only the SDK's native side (text search, streaming
 * download, thumbnails) would send; the stand-in sends none.
 */
final class FindHandler extends Handler {
	final PDFViewCtrl viewCtrl;

	FindHandler(PDFViewCtrl viewCtrl) {
		this.viewCtrl = viewCtrl;
	}
}
