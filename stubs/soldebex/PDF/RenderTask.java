/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.os.Handler;
import android.os.Looper;

/**
 * Progress timer of a render: after the delay, and then at each interval, it asks the viewer
 * for a progressive render until it is cancelled.
 */
final class RenderTask implements Runnable {
	private final PDFViewCtrl viewCtrl;
	private final int interval;
	private final Handler handler = new Handler(Looper.getMainLooper());

	RenderTask(PDFViewCtrl viewCtrl, int delay, int interval) {
		this.viewCtrl = viewCtrl;
		this.interval = interval;
		handler.postDelayed(this, delay);
	}

	@Override
	public void run() {
		viewCtrl.doProgressiveRender();
		handler.postDelayed(this, interval);
	}

	void cancel() {
		handler.removeCallbacks(this);
	}
}
