/*
 * Receives rendering and download events from the native viewer, which gets this object in
 * PDFViewCtrlCreate, and applies them to the owning PDFViewCtrl. Tile and thumbnail arrivals and
 * removals update the view's caches under its renderLock, so they never interleave with a frame
 * being drawn. Render start and end manage the progress task and notify the render listener
 * through a handler, and part-download events are forwarded as messages, so listener work runs on
 * the handlers' thread rather than the caller's.
 */
package soldebex.PDF;

import android.os.Message;

import java.util.Vector;

class RenderCallback {
    /**
     * The view whose caches, locks and handlers every callback works on.
     */
    private final PDFViewCtrl viewCtrl;

    RenderCallback(PDFViewCtrl viewCtrl) {
	this.viewCtrl = viewCtrl;
    }

    private void CreateTileProc(soldebex.PDF.PDFViewCtrl viewer, int[] a_out_pixels,
	    int tile_start_x, int tile_start_y,
	    int tile_width, int tile_height, int canvasId, int cellIndex, boolean clearBitmap,
	    boolean tileFlag, int progressivePass, boolean updateCanvas, int canvasWidth, int canvasHeight,
	    int cellSize, int cellsPerRow, int cellsPerCol, int thumbPage) {
	// Tiles arriving while purgeMemory runs are dropped.
	if(viewCtrl.destroying)
	    return;
	viewCtrl.renderLock.lock();
	try {
	    // thumbPage 0 means a page tile for cell cellIndex of canvas canvasId; any other value is
	    // a thumbnail of that page, stored in the thumbnail cache.
	    if(thumbPage == 0) {
		// updateCanvas brings the cache's canvas geometry in line before the tile is added,
		// rewriting it only when a value differs.
		if(updateCanvas) {
		    CanvasPage cp = viewCtrl.tileCache.getCanvas(canvasId);
		    if(cp == null || cp.width != canvasWidth || cp.height != canvasHeight
			    || cp.cellSize != cellSize || cp.cellsPerRow != cellsPerRow || cp.cellsPerCol != cellsPerCol) {
			viewCtrl.tileCache.setCanvas(canvasId, canvasWidth, canvasHeight, cellSize, cellsPerRow, cellsPerCol);
		    }
		}
		viewCtrl.tileCache.addTile(canvasId, cellIndex, tile_start_x, tile_start_y, tile_width,
			tile_height, a_out_pixels);
		// On pass 0 the view is invalidated through postInvalidate, which may be called from any
		// thread; with clearBitmap the zoom preview is also dropped under bitmapLock.
		if(progressivePass == 0) {
		    if(clearBitmap) {
			viewCtrl.bitmapLock.lock();
			if(viewCtrl.pageBitmap != null) {
			    viewCtrl.pageBitmap.recycle();
			    viewCtrl.pageBitmap = null;
			}
			viewCtrl.pageBitmapPage = 0;
			viewCtrl.bitmapLock.unlock();
			viewCtrl.tileHandler.sendEmptyMessage(0);
		    }
		    viewCtrl.postInvalidate();
		}
	    } else {
		viewCtrl.thumbCache.put(thumbPage, tile_width, tile_height,
			a_out_pixels);
		viewCtrl.tileHandler.sendEmptyMessage(0);
	    }
	} catch (Exception e2) {

	} catch (OutOfMemoryError e) {
	    // Lack of memory goes to the view's error handler, and the finally block releases
	    // renderLock in every case.
	    viewCtrl.errorHandler.onOutOfMemory();
	} finally {
	    viewCtrl.renderLock.unlock();
	}
    }

    private void RemoveTileProc(int canvasId, int cellIndex, int thumbPage) {
	viewCtrl.renderLock.lock();
	try {
	    if(thumbPage == 0) {
		// An empty cache needs nothing. Otherwise: canvas and cell both negative clear the cache,
		// a positive canvas with a negative cell removes that canvas, and both non-negative remove
		// one tile; other combinations, such as canvas 0 with cell -1, do nothing.
		if(viewCtrl.tileCache.isEmpty()) {
		    // nothing to remove
		} else if((canvasId < 0) && (cellIndex < 0)) {
		    viewCtrl.tileCache.clear();
		} else if((canvasId > 0) && (cellIndex < 0)) {
		    viewCtrl.tileCache.removeCanvas(canvasId);
		} else if((canvasId >= 0) && (cellIndex >= 0)) {
		    viewCtrl.tileCache.removeTile(canvasId, cellIndex);
		}
	    } else {
		viewCtrl.thumbCache.remove(thumbPage);
	    }
	} finally {
	    viewCtrl.renderLock.unlock();
	}
    }

    private void RenderBegin(PDFViewCtrl viewer, boolean flag) {
	// Any running progress task is replaced; a new one is made only while the timer is enabled and
	// no zoom runs, using the view's delay and interval.
	if(this.viewCtrl.renderTask != null) {
	    this.viewCtrl.renderTask.cancel();
	    this.viewCtrl.renderTask = null;
	}
	if(this.viewCtrl.progressTimerEnabled && !this.viewCtrl.zooming) {
	    this.viewCtrl.renderTask = this.viewCtrl.thumbsEnabled ? new RenderTask(
		    this.viewCtrl, this.viewCtrl.progressDelay, this.viewCtrl.progressInterval) : new RenderTask(
			    this.viewCtrl, this.viewCtrl.progressDelay, this.viewCtrl.progressInterval);
	}
	// The render listener is told through renderStateHandler, message 0 on begin and 1 on end,
	// only when flag is set.
	if(flag && this.viewCtrl.renderListener != null)
	    this.viewCtrl.renderStateHandler.sendEmptyMessage(0);
    }

    private void RenderEnd(boolean flag) {
	if (viewCtrl.renderTask != null) {
	    viewCtrl.renderTask.cancel();
	    viewCtrl.renderTask = null;
	}
	if(flag) {
	    if (viewCtrl.renderListener != null) {
		viewCtrl.renderStateHandler.sendEmptyMessage(1);
	    }
	}
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void PartDownloadedProcCallback(int val, long key, int page_num,
	    int part_num, String addinfo, PDFViewCtrl viewCtrl_b) {

	Thread.yield();

	// The five values are packed in the order val, key, page number, part number, addinfo;
	// partDownloadHandler reads them back from msg.obj on its own thread.
	Message msg = new Message();
	msg.setTarget(viewCtrl.partDownloadHandler);
	Vector data = new Vector();
	data.add(Integer.valueOf(val));
	data.add(Long.valueOf(key));
	data.add(Integer.valueOf(page_num));
	data.add(Integer.valueOf(part_num));
	data.add(addinfo);
	msg.obj = data;
	msg.sendToTarget();
	return;
    }
}
