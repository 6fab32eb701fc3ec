/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

/**
 * Fires the long press 500 ms after a down event that nothing else took.
 */
final class TouchDownHandler extends Handler {
	final PDFViewCtrl viewCtrl;

	TouchDownHandler(PDFViewCtrl viewCtrl) {
		this.viewCtrl = viewCtrl;
	}

	@Override
	public void handleMessage(Message msg) {
		viewCtrl.longPressPending = true;
		viewCtrl.onLongPressInternal(viewCtrl.longPressEvent);
	}
}
