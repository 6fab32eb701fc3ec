/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

/**
 * Ends a pinch that got no scale step for a second, and renders at the new zoom.
 */
final class ZoomEndHandler extends Handler {
	final PDFViewCtrl viewCtrl;

	ZoomEndHandler(PDFViewCtrl viewCtrl) {
		this.viewCtrl = viewCtrl;
	}

	@Override
	public void handleMessage(Message msg) {
		viewCtrl.zooming = false;
		viewCtrl.requestRender();
		viewCtrl.invalidate();
	}
}
