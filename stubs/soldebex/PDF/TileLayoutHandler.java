/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the view once its tile layout changed; the draw then asks for a render.
 */
final class TileLayoutHandler extends Handler {
	final PDFViewCtrl viewCtrl;

	TileLayoutHandler(PDFViewCtrl viewCtrl) {
		this.viewCtrl = viewCtrl;
	}

	@Override
	public void handleMessage(Message msg) {
		viewCtrl.invalidate();
	}
}
