/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands the gestures of the viewer's detector to its handlers.
 */
final class GestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	/**
	 * Passes each detector gesture to the viewer's matching internal method, setting its flinging
	 * flag before a fling and doubleTapStarted before a double tap.
	 */
	final PDFViewCtrl viewCtrl;

	GestureListener(PDFViewCtrl viewCtrl) {
		this.viewCtrl = viewCtrl;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return viewCtrl.onDownInternal(e);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		viewCtrl.onShowPressInternal(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return viewCtrl.onSingleTapUpInternal(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return viewCtrl.onScrollInternal(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		viewCtrl.onLongPressInternal(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		viewCtrl.flinging = true;
		return viewCtrl.onFlingInternal(e2, velocityX, velocityY);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return viewCtrl.onSingleTapConfirmedInternal(e);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		viewCtrl.doubleTapStarted = true;
		return viewCtrl.onDoubleTapInternal(e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return PDFViewCtrl.onDoubleTapEventInternal();
	}
}
