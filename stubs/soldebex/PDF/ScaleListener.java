/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.view.ScaleGestureDetector;

/**
 * Hands the pinch of the viewer's scale detector to its handlers.
 */
final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	final PDFViewCtrl viewCtrl;

	ScaleListener(PDFViewCtrl viewCtrl) {
		this.viewCtrl = viewCtrl;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		viewCtrl.pinchZooming = true;
		return viewCtrl.onScaleBeginInternal(detector);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		return viewCtrl.onScaleInternal(detector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		viewCtrl.onScaleEndInternal(detector);
		viewCtrl.scaleBlocked = false;
	}
}
