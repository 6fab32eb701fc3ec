/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

/**
 * Frees the viewer's memory on the UI thread when rendering ran out of it.
 */
final class MemoryErrorHandler extends Handler implements ErrorHandler {
	final PDFViewCtrl viewCtrl;

	MemoryErrorHandler(PDFViewCtrl viewCtrl) {
		this.viewCtrl = viewCtrl;
	}

	@Override
	public void onOutOfMemory() {
		sendEmptyMessage(0);
	}

	@Override
	public void handleMessage(Message msg) {
		viewCtrl.purgeMemory();
	}
}
