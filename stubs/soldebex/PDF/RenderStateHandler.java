/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

/**
 * Tells the render listener, on the UI thread, that rendering started (0) or finished (1).
 */
final class RenderStateHandler extends Handler {
	final PDFViewCtrl viewCtrl;

	RenderStateHandler(PDFViewCtrl viewCtrl) {
		this.viewCtrl = viewCtrl;
	}

	@Override
	public void handleMessage(Message msg) {
		if (viewCtrl.renderListener == null)
			return;
		if (msg.what == 0)
			viewCtrl.renderListener.onRenderingStarted();
		else
			viewCtrl.renderListener.onRenderingFinished();
	}
}
