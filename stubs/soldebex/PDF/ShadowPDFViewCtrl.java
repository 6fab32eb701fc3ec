/*
 * Stand-in for the native library of the PDF rendering SDK, which no registry serves: a
 * Robolectric shadow (named in src/test/resources/robolectric.properties) that gives
 * PDFViewCtrl's native methods a plain implementation. It keeps the viewer's state (document,
 * page sizes, current page, zoom, scroll, modes) and, when a render is requested, hands the
 * visible tiles that the view lacks to RenderCallback as plain pages in the page colour.
 */
package soldebex.PDF;

import android.graphics.Color;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Keeps one Viewer per handle in a static map: PDFViewCtrlCreate makes it and returns the handle
 * twice, Destroy drops it, and most other methods find their Viewer by that handle. Each Viewer
 * derives the canvas size and page rectangles from page sizes read under the document's lock, the
 * zoom and the modes: continuous mode stacks all pages down with the gap between them, and the
 * other modes centre the current page alone. Scrolling and zooming clamp the scroll to the canvas
 * and, in continuous mode, make the page under the middle of the view the current one.
 * RequestRender walks the 256-pixel cells that meet the view and skips those already in the view's
 * tile cache. Through reflection it calls RenderCallback's RemoveTileProc when the layout key
 * changes, then RenderBegin before the first missing cell, CreateTileProc for each missing cell
 * and RenderEnd. A page set before OnSize has given the view a size waits in askedPage until
 * GetTilingRegionWidth lays the pages out.
 */
@Implements(value = PDFViewCtrl.class, isInAndroidSdk = false)
public class ShadowPDFViewCtrl extends ShadowViewGroup {
	private static final int CELL = 256;
	private static final Map<Long, Viewer> viewers = new ConcurrentHashMap<Long, Viewer>();
	private static final AtomicLong nextHandle = new AtomicLong(1);

	@RealObject
	private PDFViewCtrl realViewCtrl;

	/** One viewer: page sizes in points, zoom in pixels per point, scroll in canvas pixels. */
	static final class Viewer {
		final PDFViewCtrl view;
		final RenderCallback callback;
		PDFDoc doc;
		double[] widths = new double[0];
		double[] heights = new double[0];
		int page = 1;
		/** A page asked for before the view had its size, placed when the pages are laid out. */
		int askedPage;
		double zoom = 1.0;
		double hScroll;
		double vScroll;
		int viewWidth;
		int viewHeight;
		int viewMode;
		int presentationMode = 2;
		int pageGap;
		int pageColor = Color.WHITE;
		String renderedLayout = "";
		final ArrayDeque<double[]> states = new ArrayDeque<double[]>();

		Viewer(PDFViewCtrl view, RenderCallback callback) {
			this.view = view;
			this.callback = callback;
		}

		boolean continuous() {
			return PDFViewCtrl.isContinuousMode(presentationMode);
		}

		int pageCount() {
			return widths.length;
		}

		int canvasWidth() {
			double w = 0;
			if (continuous()) {
				for (double pw : widths)
					w = Math.max(w, pw * zoom);
			} else if (pageCount() > 0) {
				w = widths[page - 1] * zoom;
			}
			return Math.max(viewWidth, (int) Math.ceil(w));
		}

		int canvasHeight() {
			double h = 0;
			if (continuous()) {
				for (double ph : heights)
					h += ph * zoom;
				h += pageGap * Math.max(0, pageCount() - 1);
			} else if (pageCount() > 0) {
				h = heights[page - 1] * zoom;
			}
			return Math.max(viewHeight, (int) Math.ceil(h));
		}

		/** [left, top, right, bottom] of a page on the canvas, centred across (and down, one at a time). */
		double[] pageRect(int p) {
			double w = widths[p - 1] * zoom;
			double h = heights[p - 1] * zoom;
			double left = (canvasWidth() - w) / 2;
			double top;
			if (continuous()) {
				top = 0;
				for (int i = 1; i < p; i++)
					top += heights[i - 1] * zoom + pageGap;
			} else {
				top = (canvasHeight() - h) / 2;
			}
			return new double[] { left, top, left + w, top + h };
		}

		int[] shownPages() {
			if (pageCount() == 0)
				return new int[0];
			if (!continuous())
				return new int[] { page };
			int[] all = new int[pageCount()];
			for (int i = 0; i < all.length; i++)
				all[i] = i + 1;
			return all;
		}

		int canvasId() {
			return continuous() ? 1 : page;
		}

		void fit() {
			if (pageCount() == 0 || viewWidth <= 0 || viewHeight <= 0 || viewMode == 3)
				return;
			double fitWidth = viewWidth / widths[page - 1];
			double fitHeight = viewHeight / heights[page - 1];
			zoom = viewMode == 1 ? fitWidth : viewMode == 2 ? fitHeight : Math.min(fitWidth, fitHeight);
			clampScroll();
		}

		/** Shows page p: at the top of the view when continuous, else fitted alone. */
		void goTo(int p) {
			page = p;
			if (continuous()) {
				vScroll = pageRect(p)[1];
			} else {
				hScroll = 0;
				vScroll = 0;
				fit();
			}
			clampScroll();
		}

		/** Once the view has its size, the pages are laid out at the page asked for before. */
		void layOut() {
			if (askedPage > 0 && viewWidth > 0 && viewHeight > 0) {
				goTo(Math.min(askedPage, pageCount()));
				askedPage = 0;
			}
		}

		void clampScroll() {
			hScroll = Math.max(0, Math.min(hScroll, canvasWidth() - viewWidth));
			vScroll = Math.max(0, Math.min(vScroll, canvasHeight() - viewHeight));
		}

		/** In continuous mode the current page is the one under the middle of the view. */
		void followScroll() {
			if (!continuous() || pageCount() == 0)
				return;
			double middle = vScroll + viewHeight / 2.0;
			for (int p = 1; p <= pageCount(); p++) {
				if (pageRect(p)[3] + pageGap >= middle || p == pageCount()) {
					page = p;
					return;
				}
			}
		}

		void readPages() {
			// the app changes the document's pages in the background under its lock
			doc.lock();
			try {
				int count = doc.getPageCount();
				widths = new double[count];
				heights = new double[count];
				for (int p = 1; p <= count; p++) {
					Page pg = doc.b(p);
					widths[p - 1] = pg.a();
					heights[p - 1] = pg.b();
				}
			} finally {
				doc.unlock();
				renderedLayout = "";
			}
		}

		void render() {
			if (doc == null || viewWidth <= 0 || viewHeight <= 0)
				return;
			int canvasWidth = canvasWidth();
			int canvasHeight = canvasHeight();
			int perRow = (canvasWidth + CELL - 1) / CELL;
			int perCol = (canvasHeight + CELL - 1) / CELL;
			int canvasId = canvasId();
			// Tiles cut for another document, zoom, size or page are dropped first.
			String layout = doc.getHandle() + " " + zoom + " " + canvasWidth + "x" + canvasHeight + " " + canvasId
					+ " " + Arrays.toString(widths) + " " + pageColor;
			if (!layout.equals(renderedLayout)) {
				call("RemoveTileProc", -1, -1, 0);
				renderedLayout = layout;
			}
			int col0 = (int) (hScroll / CELL);
			int row0 = (int) (vScroll / CELL);
			int col1 = Math.min(perRow - 1, (int) ((hScroll + viewWidth - 1) / CELL));
			int row1 = Math.min(perCol - 1, (int) ((vScroll + viewHeight - 1) / CELL));
			boolean begun = false;
			for (int row = row0; row <= row1; row++) {
				for (int col = col0; col <= col1; col++) {
					int cell = row * perRow + col;
					view.renderLock.lock();
					boolean cached;
					try {
						cached = view.tileCache.getTile(canvasId, cell) != null;
					} finally {
						view.renderLock.unlock();
					}
					if (cached)
						continue;
					if (!begun) {
						call("RenderBegin", view, true);
						begun = true;
					}
					call("CreateTileProc", view, tilePixels(col * CELL, row * CELL), col * CELL, row * CELL, CELL,
							CELL, canvasId, cell, false, false, 0, true, canvasWidth, canvasHeight, CELL, perRow,
							perCol, 0);
				}
			}
			if (begun)
				call("RenderEnd", true);
		}

		/** A tile: the page colour where pages lie, clear elsewhere so the view's background shows. */
		private int[] tilePixels(int x0, int y0) {
			int[] pixels = new int[CELL * CELL];
			for (int p : shownPages()) {
				double[] r = pageRect(p);
				int left = Math.max(0, (int) Math.round(r[0]) - x0);
				int top = Math.max(0, (int) Math.round(r[1]) - y0);
				int right = Math.min(CELL, (int) Math.round(r[2]) - x0);
				int bottom = Math.min(CELL, (int) Math.round(r[3]) - y0);
				for (int y = top; y < bottom; y++)
					Arrays.fill(pixels, y * CELL + Math.max(left, 0), y * CELL + Math.max(right, left), pageColor);
			}
			return pixels;
		}

		private void call(String name, Object... args) {
			for (Method m : RenderCallback.class.getDeclaredMethods()) {
				if (m.getName().equals(name)) {
					try {
						m.setAccessible(true);
						m.invoke(callback, args);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					} catch (InvocationTargetException e) {
						throw new IllegalStateException(e.getCause());
					}
					return;
				}
			}
		}
	}

	private static Viewer viewer(long handle) {
		return viewers.get(handle);
	}

	@Implementation
	protected long[] PDFViewCtrlCreate(RenderCallback callback) {
		long handle = nextHandle.getAndIncrement();
		viewers.put(handle, new Viewer(realViewCtrl, callback));
		return new long[] { handle, handle };
	}

	@Implementation
	protected static void Destroy(long nativePDFView) {
		viewers.remove(nativePDFView);
	}

	@Implementation
	protected static void SetDoc(long nativePDFView, long doc) {
		Viewer v = viewer(nativePDFView);
		PDFDoc d = PDFDoc.fromHandle(doc);
		if (d == null)
			throw new IllegalArgumentException("no document " + doc);
		v.doc = d;
		v.readPages();
		v.page = 1;
		v.askedPage = 0;
		v.hScroll = 0;
		v.vScroll = 0;
		v.fit();
	}

	@Implementation
	protected static void CloseDoc(long nativePDFView) {
		Viewer v = viewer(nativePDFView);
		v.doc = null;
		v.widths = new double[0];
		v.heights = new double[0];
		v.page = 1;
	}

	@Implementation
	protected static long GetDoc(long nativePDFView) {
		Viewer v = viewer(nativePDFView);
		return v.doc == null ? 0L : v.doc.getHandle();
	}

	@Implementation
	protected static void OnSize(long nativePDFView, int cx, int cy, int canvas_cx, boolean no_overscroll) {
		Viewer v = viewer(nativePDFView);
		v.viewWidth = cx;
		v.viewHeight = cy;
		v.fit();
	}

	@Implementation
	protected static void UpdatePageLayout(long nativePDFView) {
		Viewer v = viewer(nativePDFView);
		if (v.doc != null) {
			v.readPages();
			v.page = Math.min(v.page, Math.max(1, v.pageCount()));
			v.fit();
			// the current page keeps its place in view though the pages before it changed size
			if (v.continuous()) {
				v.vScroll = v.pageRect(v.page)[1];
				v.clampScroll();
			}
		}
	}

	@Implementation
	protected static void RequestRender(long nativePDFView) {
		viewer(nativePDFView).render();
	}

	@Implementation
	protected static void PurgeMemory(long nativePDFView) {
		viewer(nativePDFView).renderedLayout = "";
	}

	@Implementation
	protected static boolean IsFinishedRendering(long nativePDFView, boolean progressive) {
		return true;
	}

	@Implementation
	protected static int GetCurrentPage(long nativePDFView) {
		Viewer v = viewer(nativePDFView);
		return v.doc == null ? 0 : v.page;
	}

	@Implementation
	protected static boolean SetCurrentPage(long nativePDFView, int pageno) {
		Viewer v = viewer(nativePDFView);
		if (v.doc == null || pageno < 1 || pageno > v.pageCount()
				|| pageno == (v.askedPage > 0 ? v.askedPage : v.page))
			return false;
		if (v.viewWidth <= 0 || v.viewHeight <= 0) {
			v.askedPage = pageno;
			return true;
		}
		v.goTo(pageno);
		return true;
	}

	@Implementation
	protected static double GetZoom(long nativePDFView) {
		return viewer(nativePDFView).zoom;
	}

	@Implementation
	protected static boolean SetZoom(long nativePDFView, double zoom_factor, boolean to_limit) {
		Viewer v = viewer(nativePDFView);
		return SetZoom(nativePDFView, v.viewWidth / 2, v.viewHeight / 2, zoom_factor, to_limit);
	}

	/** The canvas point under the pivot stays under it. */
	@Implementation
	protected static boolean SetZoom(long nativePDFView, int pivot_x, int pivot_y, double zoom_factor,
			boolean to_limit) {
		Viewer v = viewer(nativePDFView);
		if (zoom_factor <= 0)
			return false;
		double ratio = zoom_factor / v.zoom;
		v.zoom = zoom_factor;
		v.hScroll = (v.hScroll + pivot_x) * ratio - pivot_x;
		v.vScroll = (v.vScroll + pivot_y) * ratio - pivot_y;
		v.clampScroll();
		v.followScroll();
		return true;
	}

	@Implementation
	protected static void OnScroll(long nativePDFView, int delta_x, int delta_y, boolean no_overscroll) {
		Viewer v = viewer(nativePDFView);
		v.hScroll += delta_x;
		v.vScroll += delta_y;
		v.clampScroll();
		v.followScroll();
	}

	@Implementation
	protected static double GetHScrollPos(long nativePDFView) {
		return viewer(nativePDFView).hScroll;
	}

	@Implementation
	protected static double GetVScrollPos(long nativePDFView) {
		return viewer(nativePDFView).vScroll;
	}

	@Implementation
	protected static int GetPageViewMode(long nativePDFView) {
		return viewer(nativePDFView).viewMode;
	}

	@Implementation
	protected static void SetPageViewMode(long nativePDFView, int viewmode) {
		Viewer v = viewer(nativePDFView);
		v.viewMode = viewmode;
		v.fit();
	}

	@Implementation
	protected static int GetPagePresentationMode(long nativePDFView) {
		return viewer(nativePDFView).presentationMode;
	}

	@Implementation
	protected static void SetPagePresentationMode(long nativePDFView, int pagepmode) {
		Viewer v = viewer(nativePDFView);
		v.presentationMode = pagepmode;
		v.fit();
	}

	@Implementation
	protected static void SetPageSpacing(long nativePDFView, int xs1, int xs2, int ys1, int ys2) {
		viewer(nativePDFView).pageGap = ys1;
	}

	@Implementation
	protected static void SetDefaultPageColor(long nativePDFView, byte r, byte g, byte b) {
		viewer(nativePDFView).pageColor = Color.rgb(r & 0xff, g & 0xff, b & 0xff);
	}

	@Implementation
	protected static void PushViewingStates(long nativePDFView) {
		Viewer v = viewer(nativePDFView);
		v.states.push(new double[] { v.zoom, v.hScroll, v.vScroll, v.page, v.viewMode, v.presentationMode });
	}

	@Implementation
	protected static void PopViewingStates(long nativePDFView, boolean prep_render) {
		Viewer v = viewer(nativePDFView);
		double[] s = v.states.poll();
		if (s == null)
			return;
		v.zoom = s[0];
		v.hScroll = s[1];
		v.vScroll = s[2];
		v.page = Math.min((int) s[3], Math.max(1, v.pageCount()));
		v.viewMode = (int) s[4];
		v.presentationMode = (int) s[5];
		v.clampScroll();
	}

	@Implementation
	protected static int GetTilingRegionWidth(long nativePDFView) {
		Viewer v = viewer(nativePDFView);
		// the view reads the laid-out canvas here, at the end of each layout
		v.layOut();
		return v.doc == null ? 0 : v.canvasWidth();
	}

	@Implementation
	protected static int GetTilingRegionHeight(long nativePDFView) {
		Viewer v = viewer(nativePDFView);
		return v.doc == null ? 0 : v.canvasHeight();
	}

	@Implementation
	protected static int GetCellSideLength(long nativePDFView) {
		return CELL;
	}

	@Implementation
	protected static int GetCellPerRow(long nativePDFView) {
		return (GetTilingRegionWidth(nativePDFView) + CELL - 1) / CELL;
	}

	@Implementation
	protected static int GetCellPerCol(long nativePDFView) {
		return (GetTilingRegionHeight(nativePDFView) + CELL - 1) / CELL;
	}

	@Implementation
	protected static int GetCurCanvasId(long nativePDFView) {
		return viewer(nativePDFView).canvasId();
	}

	/** In the single-page modes each page is a canvas; 0 means there is no neighbour. */
	@Implementation
	protected static int GetNextCanvasId(long nativePDFView, int canvas_id) {
		Viewer v = viewer(nativePDFView);
		return v.continuous() || canvas_id >= v.pageCount() ? 0 : canvas_id + 1;
	}

	@Implementation
	protected static int GetPrevCanvasId(long nativePDFView, int canvas_id) {
		Viewer v = viewer(nativePDFView);
		return v.continuous() ? 0 : canvas_id - 1;
	}

	/** Five doubles a page that meets the canvas region: page number, left, top, right, bottom. */
	@Implementation
	protected static double[] GetPageRects(long nativePDFView, double x1, double y1, double x2, double y2) {
		Viewer v = viewer(nativePDFView);
		double[] out = new double[0];
		for (int p : v.shownPages()) {
			double[] r = v.pageRect(p);
			if (r[2] > x1 && r[0] < x2 && r[3] > y1 && r[1] < y2) {
				out = Arrays.copyOf(out, out.length + 5);
				out[out.length - 5] = p;
				System.arraycopy(r, 0, out, out.length - 4, 4);
			}
		}
		return out;
	}

	@Implementation
	protected static int GetPageNumberFromScreenPt(long nativePDFView, double x, double y) {
		Viewer v = viewer(nativePDFView);
		for (int p : v.shownPages()) {
			double[] r = v.pageRect(p);
			double cx = x + v.hScroll;
			double cy = y + v.vScroll;
			if (cx >= r[0] && cx < r[2] && cy >= r[1] && cy < r[3])
				return p;
		}
		return 0;
	}

	@Implementation
	protected static double[] ConvScreenPtToCanvasPt(long nativePDFView, double x, double y) {
		Viewer v = viewer(nativePDFView);
		return new double[] { x + v.hScroll, y + v.vScroll };
	}

	@Implementation
	protected static double[] ConvCanvasPtToScreenPt(long nativePDFView, double x, double y) {
		Viewer v = viewer(nativePDFView);
		return new double[] { x - v.hScroll, y - v.vScroll };
	}

	/** Page points count from the bottom left of the page, up. */
	@Implementation
	protected static double[] ConvPagePtToCanvasPt(long nativePDFView, double x, double y, int pageNum) {
		Viewer v = viewer(nativePDFView);
		if (pageNum < 1 || pageNum > v.pageCount())
			return new double[] { x, y };
		double[] r = v.pageRect(pageNum);
		return new double[] { r[0] + x * v.zoom, r[3] - y * v.zoom };
	}

	@Implementation
	protected static double[] ConvPagePtToScreenPt(long nativePDFView, double x, double y, int pageNum) {
		double[] c = ConvPagePtToCanvasPt(nativePDFView, x, y, pageNum);
		return ConvCanvasPtToScreenPt(nativePDFView, c[0], c[1]);
	}

	@Implementation
	protected static double[] ConvScreenPtToPagePt(long nativePDFView, double x, double y, int pageNum) {
		Viewer v = viewer(nativePDFView);
		double[] c = ConvScreenPtToCanvasPt(nativePDFView, x, y);
		if (pageNum < 1 || pageNum > v.pageCount())
			return c;
		double[] r = v.pageRect(pageNum);
		return new double[] { (c[0] - r[0]) / v.zoom, (r[3] - c[1]) / v.zoom };
	}

	/** Text search finds nothing: the plain pages hold no text. */
	@Implementation
	protected static boolean FindText(long nativePDFView, String pattern, boolean match_case, boolean whole_word,
			boolean search_up, boolean reg_expression) {
		return false;
	}

	@Implementation
	protected static double GetFindTextProgress(long nativePDFView) {
		return 0.0;
	}

	/** Streamed documents are not served: every downloaded part is taken as it is. */
	@Implementation
	protected static boolean DownloaderUpdatePage(long nativePDFView, long key, int page_num, int pagepart_num) {
		return true;
	}

	// Settings that change nothing on plain pages, and work that the stand-in does at once.

	@Implementation
	protected static void Update(long nativePDFView, boolean has_new_doc_size) {
	}

	@Implementation
	protected static void CancelRendering(long nativePDFView) {
	}

	@Implementation
	protected static void DoProgressiveRender(long nativePDFView) {
	}

	@Implementation
	protected static void CancelFindText(long nativePDFView) {
	}

	@Implementation
	protected static void DestroyRenderData(long nativeRenderData, long p1, long p2) {
	}

	@Implementation
	protected static void DownloaderFinishedDownload(long nativePDFView, long key) {
	}

	@Implementation
	protected static void DownloaderUpdateOutline(long nativePDFView, long key) {
	}

	@Implementation
	protected static void DownloaderUpdateThumb(long nativePDFView, long key, int page_num, int pagepart_num) {
	}

	@Implementation
	protected static void SetBackgroundColor(long nativePDFView, byte r, byte g, byte b, byte a) {
	}

	@Implementation
	protected static void SetCaching(long nativePDFView, boolean caching) {
	}

	@Implementation
	protected static void SetDownloadThumb(long nativePDFView, boolean download_thumb) {
	}

	@Implementation
	protected static void SetFreezeTile(long nativePDFView, boolean freeze_tiles) {
	}

	@Implementation
	protected static void SetHighlightFields(long nativePDFView, boolean hcontrols) {
	}

	@Implementation
	protected static void SetImageSmoothing(long nativePDFView, boolean image_smoothing) {
	}

	@Implementation
	protected static void SetMemInfo(long nativePDFView, double reserved_for_thumbcache,
			double reserved_for_docpagecache) {
	}

	@Implementation
	protected static void SetOverprint(long nativePDFView, int mode) {
	}

	@Implementation
	protected static void SetThumbRenderEnabled(long nativePDFView, boolean thumb_enabled, int thumb_size) {
	}
}
