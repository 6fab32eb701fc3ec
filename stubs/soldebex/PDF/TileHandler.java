/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the view when tiles or thumbnails changed.
 */
final class TileHandler extends Handler {
	final PDFViewCtrl viewCtrl;

	TileHandler(PDFViewCtrl viewCtrl) {
		this.viewCtrl = viewCtrl;
	}

	@Override
	public void handleMessage(Message msg) {
		viewCtrl.invalidate();
	}
}
