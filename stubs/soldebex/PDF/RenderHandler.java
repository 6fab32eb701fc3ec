/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

/**
 * Reports a change of the visible page to the page change listener and asks for a render.
 */
final class RenderHandler extends Handler {
	final PDFViewCtrl viewCtrl;

	RenderHandler(PDFViewCtrl viewCtrl) {
		this.viewCtrl = viewCtrl;
	}

	@Override
	public void handleMessage(Message msg) {
		if (viewCtrl.doc == null)
			return;
		int page = viewCtrl.getVisiblePage();
		if (page != viewCtrl.currentPage) {
			viewCtrl.previousPage = viewCtrl.currentPage;
			viewCtrl.currentPage = page;
			if (viewCtrl.pageChangeListener != null)
				viewCtrl.pageChangeListener.a(viewCtrl.previousPage, page, viewCtrl.pageUpdateFlag);
		}
		viewCtrl.requestRender();
	}
}
