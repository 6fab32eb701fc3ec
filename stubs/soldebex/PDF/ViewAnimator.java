/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

/**
 * Page swipe of the single-page modes: while a page that fits the view width is dragged
 * sideways, the canvas follows the finger (offsetX). On release, a drag past a quarter of the
 * view or a fast fling turns to the next or previous page.
 */
final class ViewAnimator {
	private static final float FLING_VELOCITY = 1000.0F;

	final PDFViewCtrl viewCtrl;
	final Handler handler = new Handler(Looper.getMainLooper());
	boolean active;
	int offsetX;
	int targetPage;
	double pageGap;
	double[] nextRects;
	double[] prevRects;
	private float downX;

	ViewAnimator(PDFViewCtrl viewCtrl) {
		this.viewCtrl = viewCtrl;
	}

	void onDown(MotionEvent event, int fastDuration, int slowDuration) {
		handler.removeCallbacksAndMessages(null);
		downX = event.getX();
		active = false;
		offsetX = 0;
	}

	void onScroll(MotionEvent event) {
		if (viewCtrl.tilingWidth > viewCtrl.viewWidth)
			return;
		if (!active) {
			active = true;
			targetPage = viewCtrl.currentPage;
		}
		offsetX = (int) (event.getX() - downX);
		viewCtrl.invalidate();
	}

	void onFling(MotionEvent event, float velocityX) {
		// A drag to the left (negative offset) moves on in the reading direction.
		int step = 0;
		if (offsetX < -viewCtrl.viewWidth / 4 || velocityX < -FLING_VELOCITY)
			step = 1;
		else if (offsetX > viewCtrl.viewWidth / 4 || velocityX > FLING_VELOCITY)
			step = -1;
		final int page = targetPage + step * viewCtrl.scrollDirection;
		handler.post(new Runnable() {
			@Override
			public void run() {
				active = false;
				offsetX = 0;
				if (page >= 1 && page <= viewCtrl.getPageCount())
					viewCtrl.setCurrentPage(page);
				viewCtrl.invalidate();
			}
		});
	}
}
