/*
 * Displays a PDF in an Android ViewGroup. A native viewer, addressed through the nativeCtrl
 * handle, owns layout, zoom, scroll position and rendering, and this class draws the tiles and
 * thumbnails that the native side delivers through RenderCallback into TileCache and ThumbCache.
 * Touch input runs through a GestureDetector and a ScaleGestureDetector into the *Internal
 * methods, which give the current Tool the first say, then scroll or zoom natively and mirror the
 * native scroll position into the View. A pinch or double tap first snapshots the view into
 * pageBitmap, which onDraw scales as a preview until new tiles arrive. renderLock shares the
 * caches between render callbacks and onDraw, bitmapLock guards the snapshot, and docLock
 * serialises setDoc and destroyViewer; until a document is opened nothing is drawn and touches are
 * ignored.
 */
package soldebex.PDF;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import soldebex.Common.PDFNetException;
import soldebex.SDF.SecurityHandler;

/**
 * View that renders the pages of a PDF document as cached tiles and offers
 * panning, flinging, swiping and pinch zooming.
 */
public class PDFViewCtrl extends ViewGroup {

	/**
	 * Set while a fling runs; computeScroll clears it once the scroller has stopped and then lets
	 * the tool chain settle.
	 */
	boolean flinging;
	boolean doubleTapStarted;
	boolean doubleTapEnabled;
	boolean longPressPending;
	boolean scaleBlocked;
	/**
	 * Copy of the last ACTION_DOWN event; the previous copy is recycled before it is replaced.
	 */
	MotionEvent longPressEvent;
	boolean longPressHandled;
	private Matrix tileMatrix;
	private Matrix bitmapMatrix;
	private android.graphics.Rect srcRect;
	private android.graphics.Rect dstRect;
	private RectF srcRectF;
	private RectF dstRectF;
	private Paint paint;
	/**
	 * Holds up to two canvases for one frame: index 0 is the current canvas, index 1 the neighbour
	 * shown beside it during a page swipe.
	 */
	private CanvasPage[] canvasPages;
	/**
	 * Tile draws collected per canvas when thumbnails are enabled, so that the thumbnail fallback
	 * is painted first and the sharp tiles land on top of it.
	 */
	private LinkedList<TileDraw> drawTiles;
	/**
	 * Zoom at the start of a pinch or double tap; onScaleInternal multiplies it by the detector's
	 * scale factor, and onDraw divides the current zoom by it to scale the preview bitmap.
	 */
	private float startZoom;
	private float focusX;
	PDFDoc doc;
	int pageUpdateFlag;
	DocumentListener documentListener;
	boolean docOpened;
	RenderListener renderListener;
	private boolean laidOut;
	PasswordDialog passwordDialog;
	Tool tool;
	ToolManager toolManager;
	private boolean freezeTiles;
	private int pageViewMode;
	int pagePresentationMode;
	private boolean tileRendered;
	private boolean touchEnabled;
	private boolean pageSwipeEnabled;
	int flingDurationFast;
	int flingDurationSlow;
	ViewAnimator gestureHelper;
	Object renderCookie;
	int downloadedPageCount;
	int pageCount;
	private boolean streamingDoc;
	int scrollDirection;
	boolean pinchInProgress;
	/**
	 * Handle to the native viewer returned by PDFViewCtrlCreate; it stays 0 if creation throws and
	 * is reset to 0 by destroyViewer, which is what requestRender and destroyViewer test.
	 */
	long nativeCtrl;
	private long nativeRenderData;
	private float focusY;
	private float pivotX;
	private float pivotY;
	private float lastFocusX;
	private float lastFocusY;
	/**
	 * The pivot canvas point, page point and page are captured together by setZoomPivot; onDraw
	 * uses them to keep the pivot in place while scaling the preview bitmap.
	 */
	private float pivotCanvasX;
	private float pivotCanvasY;
	private float pivotPageX;
	private float pivotPageY;
	private int pivotPage;
	private boolean forceLayout;
	/**
	 * With zoomLimitMode 2 these bounds are multipliers of fitZoom, with mode 3 clampZoom ignores
	 * them, and with any other mode they are absolute zoom values.
	 */
	private double minZoom;
	private double maxZoom;
	private int zoomLimitMode;
	/**
	 * Zoom the native viewer uses in view mode 0, measured by computeFitZoom or read after a page
	 * change or a new document.
	 */
	private double fitZoom;
	/**
	 * Page and page-space point under the finger, set by updateTouchPage; onScrollInternal scrolls
	 * so that this point stays under the finger.
	 */
	private int touchPage;
	private float touchPageX;
	private float touchPageY;
	/**
	 * Set by a pinch so that the next scroll re-anchors the touch page at the current finger
	 * position instead of the one from before the pinch.
	 */
	private boolean scrollingByTouch;
	boolean findingText;
	private FindTask findTask;
	FindListener findListener;
	DownloadListener downloadListener;
	PageChangeListener pageChangeListener;
	int previousPage;
	int currentPage;
	private boolean ownsDoc;
	Thread findTextThread;
	private Scroller scroller;
	TileCache tileCache;
	ThumbCache thumbCache;
	RenderTask renderTask;
	/**
	 * Snapshot of the view taken when a zoom starts and drawn scaled by onDraw as a preview;
	 * pageBitmapPage is the visible page it was taken on, 0 when there is none.
	 */
	Bitmap pageBitmap;
	boolean zooming;
	boolean drawingToBitmap;
	/**
	 * When true the native scroll position leads: the View scroll is set from getHScrollInt and
	 * getVScrollInt, and a fling tells the native side its full distance up front.
	 */
	private boolean scrollSync;
	/**
	 * Set by openDocument so that the next onMeasure with a usable size reapplies the view modes
	 * and resets the scroll for the new document.
	 */
	private boolean pageModeChanged;
	private int pivotPageNumber;
	int pageBitmapPage;
	private int pageColor;
	private int bgColor;
	boolean destroying;
	private boolean restartRender;
	private boolean thumbRenderEnabled;
	boolean thumbsEnabled;
	private int thumbSize;
	boolean progressTimerEnabled;
	int progressDelay;
	int progressInterval;
	boolean pinchZooming;
	/**
	 * Guards the tile and thumbnail caches: onDraw holds it for a whole frame and RenderCallback
	 * holds it while adding or removing tiles.
	 */
	final Lock renderLock = new ReentrantLock();
	/**
	 * Guards pageBitmap so a render callback cannot recycle it while onDraw draws it.
	 */
	final Lock bitmapLock = new ReentrantLock();
	/**
	 * Last positive measured size, which is the viewport size handed to the native viewer through
	 * OnSize.
	 */
	int viewWidth = 0;
	int viewHeight = 0;
	/**
	 * Size reported by onSizeChanged; onMeasure compares against it too, so a size that has
	 * already been laid out does not trigger another native resize.
	 */
	private int layoutWidth = 0;
	private int layoutHeight = 0;
	/**
	 * Size of the native tiling region; it is both the scroll range reported to the framework and
	 * the size of the canvas drawn from tiles.
	 */
	int tilingWidth = 0;
	int tilingHeight = 0;
	/**
	 * Serialises closing and opening documents in setDoc and destroyViewer.
	 */
	private final Lock docLock = new ReentrantLock();
	/**
	 * The last argument makes this detector ignore multitouch, leaving two-finger gestures to
	 * scaleDetector.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener(this), null, true);
	private ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener(this));
	/**
	 * Each handler is bound to this view; cancelAllTasks drops the pending messages of all of
	 * them.
	 */
	Handler tileHandler = new TileHandler(this);
	ErrorHandler errorHandler = new MemoryErrorHandler(this);
	private Handler thumbCacheHandler = new ThumbCacheHandler(this);
	private Handler tileLayoutHandler = new TileLayoutHandler(this);
	Handler renderHandler = new RenderHandler(this);
	Handler renderStateHandler = new RenderStateHandler(this);
	private Handler touchDownHandler = new TouchDownHandler(this);
	private Handler zoomEndHandler = new ZoomEndHandler(this);
	private Handler longPressHandler = new LongPressHandler(this);
	private Handler doubleTapHandler = new DoubleTapHandler(this);
	Handler partDownloadHandler = new PartDownloadHandler(this);
	Handler findHandler = new FindHandler(this);
	Handler docOpenHandler = new DocOpenHandler(this);

	public PDFViewCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PDFViewCtrl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Sets the defaults, then creates the native viewer; any exception from the native calls is
	 * swallowed, so nativeCtrl stays 0 only when creation itself throws.
	 */
	private void init() {
		laidOut = false;
		scrollSync = true;
		zooming = false;
		drawingToBitmap = false;
		pageModeChanged = false;
		thumbRenderEnabled = true;
		thumbsEnabled = true;
		thumbSize = 0;
		progressTimerEnabled = true;
		progressDelay = 2000;
		progressInterval = 750;
		pivotPageNumber = 0;
		pinchZooming = false;
		flinging = false;
		doubleTapStarted = false;
		doubleTapEnabled = false;
		forceLayout = false;
		scaleBlocked = false;
		destroying = false;
		pageBitmapPage = 0;
		findListener = null;
		findingText = false;
		pageChangeListener = null;
		previousPage = 1;
		currentPage = 1;
		pageUpdateFlag = 1;
		downloadListener = null;
		renderListener = null;
		documentListener = null;
		docOpened = false;
		freezeTiles = false;
		minZoom = 0.0;
		maxZoom = 500000.0;
		// Mode 3 makes clampZoom return every zoom unchanged until setZoomLimits switches to mode
		// 2.
		zoomLimitMode = 3;
		fitZoom = 1.0;
		pageViewMode = 0;
		// Mode 2 is one of the continuous modes recognised by isContinuousMode.
		pagePresentationMode = 2;
		passwordDialog = new PasswordDialog(this, getContext());
		canvasPages = new CanvasPage[2];
		drawTiles = new LinkedList<>();
		bgColor = -4276546;
		setBackgroundColor(bgColor);
		pageColor = Color.argb(255, 255, 255, 255);
		paint = new Paint();
		paint.setColor(pageColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(false);
		doc = null;
		ownsDoc = false;
		tileCache = new TileCache();
		thumbCache = new ThumbCache();
		scroller = new Scroller(getContext());
		bitmapMatrix = new Matrix();
		tileMatrix = new Matrix();
		srcRect = new android.graphics.Rect();
		dstRect = new android.graphics.Rect();
		srcRectF = new RectF();
		dstRectF = new RectF();
		// The detector's own long press is turned off; onTouchEvent runs a 500 ms timer on
		// touchDownHandler instead.
		gestureDetector.setIsLongpressEnabled(false);
		touchEnabled = true;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
		setScrollBarStyle(SCROLLBARS_OUTSIDE_INSET);
		setWillNotDraw(false);
		pageSwipeEnabled = true;
		flingDurationFast = 2000;
		flingDurationSlow = 1000;
		gestureHelper = new ViewAnimator(this);
		renderCookie = null;
		downloadedPageCount = 0;
		pageCount = 0;
		streamingDoc = false;
		scrollDirection = 1;
		try {
			// handles[0] addresses the viewer in the native calls, and handles[1] is render data
			// that destroyViewer releases with DestroyRenderData.
			long[] handles = PDFViewCtrlCreate(new RenderCallback(this));
			nativeCtrl = handles[0];
			nativeRenderData = handles[1];
			SetImageSmoothing(nativeCtrl, false);
			updateNative(false);
			setCaching(false);
			SetOverprint(nativeCtrl, 0);
			updateNative(true);
			// Both setters return early when the native viewer already has the requested mode, so
			// these calls only push modes that differ.
			setPageViewMode(pageViewMode);
			setPagePresentationMode(pagePresentationMode);
			// The cache gets 35% of the heap limit on heaps of 24 MB or less and half otherwise:
			// 24 MB gives (long) 8.4 = 8 MB, and 64 MB gives 32 MB.
			long maxMemMB = Runtime.getRuntime().maxMemory() / 1048576L;
			if (maxMemMB <= 24L) {
				setMemoryLimit((long) (maxMemMB * 0.35));
			} else {
				setMemoryLimit((long) (maxMemMB * 0.5));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Opens the document that is being downloaded and updates the page count.
	 */
	void openDownloadedDocument() throws PDFNetException {
		// Without a Java document, the one the native viewer already holds is wrapped from its
		// handle; a handle of 0 opens nothing.
		if (doc == null) {
			long docHandle = GetDoc(nativeCtrl);
			// Streaming open: the document is taken as it is, without binding it to the native
			// side through SetDoc.
			openDocument(docHandle == 0L ? null : PDFDoc.fromHandle(docHandle), true);
		} else {
			openDocument(doc, true);
		}
		// doc is still null here when the native side had no document, which is reported as an
		// error that suggests a missing password.
		if (doc == null) {
			throw new PDFNetException("Unknown", 0L, "soldebex.PDF.PDFViewCtrl", "openURL()",
					"soldebex.PDF.PDFViewCtrl.openURL(): unknow error, missing password?");
		}
		pageCount = doc.getPageCount();
		if (tool != null && toolManager != null) {
			int mode = tool.getMode();
			// Let the tool chain settle: while the tool names a next mode different from its own,
			// the manager creates the next tool, and the loop stops once a tool names its own
			// mode. The same loop recurs in the gesture handlers below.
			while (true) {
				int nextMode = tool.getNextMode();
				if (mode == nextMode) {
					return;
				}
				tool = toolManager.createNextTool();
				mode = nextMode;
			}
		}
	}

	/**
	 * Converts density-independent pixels to pixels; at density 2.0, 10 dp gives 20 px.
	 */
	float convDpToPixels(float dp) {
		return getContext().getResources().getDisplayMetrics().density * dp;
	}

	/**
	 * This and the other downloader callbacks swallow native exceptions, so a failed update never
	 * reaches the caller.
	 */
	void downloaderUpdateOutline(long key) {
		try {
			DownloaderUpdateOutline(nativeCtrl, key);
		} catch (Exception ex) {
		}
	}

	void openDocument(PDFDoc newDoc) {
		openDocument(newDoc, false);
	}

	boolean updateDownloadedPage(long key, int pageNum, int partNum) {
		return downloaderUpdatePageInternal(key, pageNum, partNum);
	}

	/**
	 * Page rectangles in the canvas area from the origin to (x2, y2), five values per page as laid
	 * out in getVisiblePage.
	 */
	double[] getPageRectsFromOrigin(double x2, double y2) {
		return getPageRects(0.0, 0.0, x2, y2);
	}

	float getFindTextProgress() {
		return (float) GetFindTextProgress(nativeCtrl);
	}

	int getCurCanvasId() {
		return GetCurCanvasId(nativeCtrl);
	}

	void pushViewingStates() {
		PushViewingStates(nativeCtrl);
	}

	void restoreViewingStates() {
		popViewingStates(true);
	}

	void downloaderFinishedDownload(long key) {
		try {
			DownloaderFinishedDownload(nativeCtrl, key);
		} catch (Exception ex) {
		}
	}

	void downloaderUpdateThumb(long key, int pageNum, int partNum) {
		try {
			DownloaderUpdateThumb(nativeCtrl, key, pageNum, partNum);
		} catch (Exception ex) {
		}
	}

	void doProgressiveRender() {
		DoProgressiveRender(nativeCtrl);
	}

	/**
	 * Called by the Android framework when the layout of the view is
	 * (re)calculated. Re-applies the fit page zoom limits.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// doRequestRender stays true only when a render was still running, because cancelRendering
		// below stops it and it has to be restarted.
		boolean doRequestRender = true;
		laidOut = true;
		forceLayout = false;
		// Only fit-relative limits depend on the view size, so only mode 2 recomputes fitZoom when
		// the size changes.
		if (changed && doc != null && zoomLimitMode == 2) {
			if (isRenderingFinished()) {
				doRequestRender = false;
			}
			double oldZoom = GetZoom(nativeCtrl);
			cancelRendering();
			fitZoom = computeFitZoom();
			// With minZoom 1, maxZoom 3 and fitZoom 0.5 the zoom is held between 0.5 and 1.5; a
			// zoom of 2 is set back to 1.5.
			double localDouble3 = minZoom * fitZoom;
			double localDouble4 = maxZoom * fitZoom;
			if (oldZoom < localDouble3)
				setZoomValue(localDouble3);
			if (oldZoom > localDouble4)
				setZoomValue(localDouble4);
			if (doRequestRender) {
				requestRender();
			}
		}
		// The default tool is created only once a layout has happened and a tool manager is set.
		if (toolManager != null && tool == null)
			tool = toolManager.createDefaultTool();
	}

	/**
	 * Called by the Android framework when the view size changes.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// Remembered so onMeasure can tell a size that is already laid out.
		layoutWidth = w;
		layoutHeight = h;
	}

	/**
	 * Called by the Android framework to measure the view. Communicates the
	 * new size to the native viewer and updates the tile layout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view takes the full size the specs offer, whatever their modes.
		int widMode = MeasureSpec.getSize(widthMeasureSpec);
		int heiMode = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(widMode, heiMode);
		// The native viewer is resized when the size differs from both the last measured and the
		// last laid-out size, when no document is open, after a page mode change, or when
		// forceLayout is set.
		if ((viewWidth != widMode || viewHeight != heiMode) && (layoutWidth != widMode || layoutHeight != heiMode)
				|| doc == null || pageModeChanged || forceLayout) {
			boolean doLayout;
			// doLayout is true only for a real size change, the case in which the cached tiles no
			// longer match the layout and are cleared.
			if (viewWidth == widMode && viewHeight == heiMode) {
				doLayout = false;
			} else {
				doLayout = true;
			}
			// A zero width or height is not stored, so the native viewer never receives an empty
			// viewport.
			if (widMode > 0 && heiMode > 0) {
				viewWidth = widMode;
				viewHeight = heiMode;
			}
			if (doc != null && widMode > 0 && heiMode > 0) {
				cancelRendering();
				forceLayout = false;
				OnSize(nativeCtrl, viewWidth, viewHeight, viewWidth, false);
				// First measure after openDocument: the modes are reapplied now that the native
				// viewer has a viewport, the scroll goes to the top left, and the resulting zoom
				// becomes fitZoom.
				if (pageModeChanged) {
					pageModeChanged = false;
					setPagePresentationMode(pagePresentationMode);
					setPageViewMode(pageViewMode);
					scrollTo(0, 0);
					fitZoom = GetZoom(nativeCtrl);
					currentPage = getVisiblePage();
					previousPage = currentPage;
					if (tool != null && toolManager != null) {
						int mode = tool.getMode();
						while (true) {
							int nextMode = tool.getNextMode();
							if (mode == nextMode) {
								break;
							}
							tool = toolManager.createNextTool();
							mode = nextMode;
						}
					}
					// A pending mode change forces doLayout, so tiles left from the previous
					// document are cleared.
					doLayout = true;
				}
				if (doLayout) {
					tileCache.clear();
				}
				// Tile geometry is refreshed before scrollTo, which reads the native scroll
				// position for the new layout.
				updateTileLayout();
				scrollTo(getHScrollInt(), getVScrollInt());
				// Removing before sending keeps at most one tile layout message queued however
				// often onMeasure runs.
				tileLayoutHandler.removeMessages(0);
				tileLayoutHandler.sendEmptyMessage(0);
			} else {
				if (doc == null) {
					// Without a document the scroll range collapses to 0.
					tilingWidth = 0;
					tilingHeight = 0;
				}
			}
		}
	}

	/**
	 * Copies the native canvas id, tiling size and cell grid into the tile cache; onDraw computes
	 * cell indexes from this grid, so this must follow every zoom or layout change.
	 */
	private void updateTileLayout() {
		tilingWidth = GetTilingRegionWidth(nativeCtrl);
		tilingHeight = GetTilingRegionHeight(nativeCtrl);
		tileCache.setCanvas(GetCurCanvasId(nativeCtrl), tilingWidth, tilingHeight,
				GetCellSideLength(nativeCtrl), GetCellPerRow(nativeCtrl),
				GetCellPerCol(nativeCtrl));
	}

	/**
	 * Called by the Android framework when a touch screen event occurs. Feeds
	 * the gesture detectors and dispatches the touch up state.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		super.onTouchEvent(event);
		// Touches are ignored entirely without a document or while touch is disabled.
		if (doc != null && touchEnabled) {
			// Pending long-press and double-tap messages are run synchronously now, so their
			// effect happens before this event is interpreted.
			if (longPressHandler.hasMessages(0)) {
				longPressHandler.removeMessages(0);
				longPressHandler.dispatchMessage(longPressHandler.obtainMessage(0));
			}
			if (doubleTapHandler.hasMessages(0)) {
				doubleTapHandler.removeMessages(0);
				doubleTapHandler.dispatchMessage(doubleTapHandler.obtainMessage(0));
			}
			// A pinch is flagged only on API 16 and above and only while exactly two pointers are
			// down.
			if (Build.VERSION.SDK_INT >= 16 && event.getPointerCount() == 2) {
				pinchInProgress = true;
			} else {
				pinchInProgress = false;
			}

			boolean retGesture = gestureDetector.onTouchEvent(event);
			longPressHandled = false;
			boolean retScale = scaleDetector.onTouchEvent(event);
			// A down copies the event and schedules touchDownHandler message 1 for 500 ms after
			// the down time; an up, or an event consumed by the gesture detector, cancels it
			// before it fires.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownHandler.removeMessages(1);
				if (longPressEvent != null) {
					longPressEvent.recycle();
				}
				longPressEvent = MotionEvent.obtain(event);
				touchDownHandler.sendEmptyMessageAtTime(1, event.getDownTime() + 500L);
			} else if (event.getAction() == MotionEvent.ACTION_UP || retGesture || longPressHandled) {
				touchDownHandler.removeMessages(1);
			}
			// Non-short-circuit or; both detectors have already seen the event.
			ret = retGesture | retScale;

			// The touch-up state passed on is 1 after a pinch, 2 after a double tap when double
			// tap is enabled, 4 after a long press and 0 otherwise; the flags behind it are
			// cleared so the next gesture starts fresh.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (pinchZooming) {
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(-1);
					cancelEvent.recycle();
					handleTouchUp(event, 1);
					pinchZooming = false;
					doubleTapStarted = false;
				} else if (doubleTapStarted && doubleTapEnabled) {
					handleTouchUp(event, 2);
					doubleTapStarted = false;
				} else if (longPressPending) {
					longPressPending = false;
					handleTouchUp(event, 4);
				} else {
					handleTouchUp(event, 0);
				}
			}
		}
		return ret;
	}

	/**
	 * Called by the Android framework to draw the view. Draws the cached
	 * tiles, thumbnails of missing tiles and the zoom preview bitmap.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Without a document nothing is drawn over the background colour.
		if (doc == null) {
			return;
		}
		// renderLock is held for the whole frame so render callbacks cannot add or remove tiles
		// while cells are read; tile_buffer_locked tells the finally block whether it still has to
		// unlock.
		renderLock.lock();
		boolean tile_buffer_locked = true;
		boolean transformed = false;
		try {
			int xScroll = getScrollX();
			int yScroll = getScrollY();
			boolean tilesMiss = false;
			// Each normal frame queues a render message unless one is already queued; none is
			// queued while zooming or while drawing into the snapshot bitmap.
			if (!zooming && !drawingToBitmap && !renderHandler.hasMessages(0)) {
				renderHandler.sendEmptyMessage(0);
			}
			// Content width comes from the cached canvas when there is one, otherwise from the
			// native tiling width.
			int contentWidth = tilingWidth;
			int contentHeight = tilingHeight;
			int curCanvasId = GetCurCanvasId(nativeCtrl);
			int canvasCnt = 0;
			CanvasPage cp_current = tileCache.getCanvas(curCanvasId);
			if (cp_current != null) {
				contentWidth = cp_current.width;
				canvasPages[0] = cp_current;
				canvasCnt = 1;
			}
			int leftGap = 0;
			double[] sidePageRects = null;
			boolean swiping = false;
			int tileX = xScroll;
			// During a page swipe the animator's offset shifts everything horizontally, and tileX
			// becomes the canvas x at the view's left edge after the shift: with scroll 0 and
			// offset 100, tileX is -100, so leftGap becomes 100 and tileX 0.
			if (gestureHelper.active && gestureHelper.offsetX != 0) {
				canvas.save();
				transformed = true;
				canvas.translate(gestureHelper.offsetX, 0.0F);
				tileMatrix.setTranslate(gestureHelper.offsetX, 0.0F);
				tileX = xScroll - gestureHelper.offsetX;
				if (tileX < 0) {
					leftGap = -tileX;
					tileX = 0;
				}
				if (tileX > contentWidth) {
					tileX = contentWidth;
				}
				// A negative offset drags the content left and uncovers the page to the right,
				// which is the next canvas when scrollDirection is positive and the previous one
				// otherwise; a positive offset uncovers the other side.
				if (gestureHelper.offsetX < 0) {
					sidePageRects = scrollDirection > 0 ? gestureHelper.nextRects : gestureHelper.prevRects;
					int nextCanvasId;
					if (scrollDirection > 0)
						nextCanvasId = getNextCanvasId(curCanvasId);
					else
						nextCanvasId = getPrevCanvasId(curCanvasId);
					CanvasPage cp_next;
					// A neighbour id of 0 or less means there is none, and a neighbour that is not
					// cached is not drawn from tiles.
					if (nextCanvasId > 0 && (cp_next = tileCache.getCanvas(nextCanvasId)) != null) {
						canvasPages[canvasCnt] = cp_next;
						++canvasCnt;
					}
				} else if (gestureHelper.offsetX > 0) {
					sidePageRects = scrollDirection > 0 ? gestureHelper.prevRects : gestureHelper.nextRects;
					int prevCanvasId;
					if (scrollDirection > 0)
						prevCanvasId = getPrevCanvasId(curCanvasId);
					else
						prevCanvasId = getNextCanvasId(curCanvasId);
					CanvasPage cp_prev;
					if (prevCanvasId > 0 && (cp_prev = tileCache.getCanvas(prevCanvasId)) != null) {
						canvasPages[canvasCnt] = cp_prev;
						++canvasCnt;
					}
				}
				swiping = true;
			}

			int sideOffsetX = 0;
			int sideOffsetY = 0;
			// Tiles are drawn except during a zoom with thumbnails off, when only the scaled
			// preview bitmap below is shown.
			if (!zooming || zooming && thumbsEnabled || drawingToBitmap) {
				// Without thumbnails, and when snapshotting, page rectangles are first filled in
				// the page colour, so missing tiles show as blank pages.
				if (!thumbsEnabled || drawingToBitmap) {
					drawTileRegion(canvas, xScroll, yScroll, tileX, yScroll, false);
				}
				int mW = viewWidth;
				int mH = viewHeight;
				int mY = yScroll;
				for (int iii = 0; iii < canvasCnt; iii++) {
					CanvasPage cpNow = canvasPages[iii];
					assert cpNow != null;
					drawTiles.clear();
					// The current canvas gets the visible width left inside its content: with
					// content 800, tileX 500 and view 480, mW becomes 300; at tileX 0 the left gap
					// is taken off instead.
					if (iii == 0) {
						if (tileX + mW > contentWidth) {
							mW = contentWidth - tileX;
						} else if (tileX == 0) {
							mW -= leftGap;
						}
					} else {
						assert swiping;
						if (gestureHelper.offsetX < 0) {
							mW = viewWidth - mW;
							tileX = 0;
							mY = 0;
							// Placed just right of the current content plus the rounded page gap:
							// content 800 and gap 10.4 give sideOffsetX 810.
							sideOffsetX = contentWidth + (int) (gestureHelper.pageGap + 0.5);
						} else if (gestureHelper.offsetX > 0) {
							mW = viewWidth - mW;
							// The neighbour's rightmost mW columns are shown, ending one rounded
							// page gap left of x 0.
							tileX = cpNow.width - mW;
							mY = 0;
							sideOffsetX = -tileX - mW - (int) (gestureHelper.pageGap + 0.5);
						}
						if (sidePageRects != null) {
							drawPageRects(canvas, sidePageRects, sideOffsetX, yScroll, false);
						}
						// The neighbour is offset by the current vertical scroll, so its top lines
						// up with the top of the view.
						sideOffsetY = yScroll;
					}
					boolean pageTilesMiss;
					if (!tileCache.isEmpty()) {
						// Cell lookup for the top-left corner of the area: with cell size 256, 4
						// cells per row, tileX 300 and mY 600, column 1 and row 2 give cell 9,
						// entered 44 px from its left and 88 px from its top.
						int tileLen = cpNow.cellSize;
						int tile_rowlen = cpNow.cellsPerRow;
						int tile_col = tileX / tileLen;
						int tile_row = mY / tileLen;
						int tile_n = tile_row * tile_rowlen + tile_col;
						int dx0 = tileX - tile_col * tileLen;
						int dy0 = mY - tile_row * tileLen;
						assert !(dx0 < 0 || dy0 < 0 || dx0 >= tileLen || dy0 >= tileLen);
						pageTilesMiss = false;
						int dh;
						// Walks the visible area in strips; the first row and column start inside
						// a cell, later ones at the cell edge, and every strip is clipped to mW by
						// mH.
						for (int dy = 0; dy < mH; dy += dh) {
							dh = tileLen - dy0;
							if (dy + dh > mH)
								dh = mH - dy;
							int cellX = dx0;
							int cell = tile_n;
							int dw;
							for (int dx = 0; dx < mW; dx += dw) {
								dw = tileLen - cellX;
								if (dx + dw > mW)
									dw = mW - dx;
								// tp.x and tp.y are the cell's canvas origin, so the destinations
								// are canvas coordinates, matching a canvas the framework has
								// already offset by the view scroll.
								TileBitmap tp = tileCache.getTile(cpNow.id, cell);
								if (tp != null) {
									// A canvas made for the snapshot bitmap is not offset by the
									// view scroll, so the scroll position is subtracted to get
									// view coordinates.
									if (drawingToBitmap) {
										srcRect.set(cellX, dy0, cellX + dw, dy0 + dh);
										int xpos = cellX + tp.x - tileX;
										int ypos = tp.y + dy0 - mY;
										dstRect.set(xpos, ypos, xpos + dw, ypos + dh);
										canvas.drawBitmap(tp.bitmap, srcRect, dstRect, paint);
									} else if (!thumbsEnabled) {
										srcRect.set(cellX, dy0, cellX + dw, dy0 + dh);
										dstRect.set(tp.x + cellX + sideOffsetX, tp.y + dy0 + sideOffsetY,
												cellX + tp.x + dw + sideOffsetX, tp.y + dy0 + dh + sideOffsetY);
										canvas.drawBitmap(tp.bitmap, srcRect, dstRect, paint);
									} else {
										TileDraw td = new TileDraw();
										td.bitmap = tp.bitmap;
										td.srcLeft = cellX;
										td.srcTop = dy0;
										td.srcRight = cellX + dw;
										td.srcBottom = dy0 + dh;
										td.dstLeft = tp.x + cellX + sideOffsetX;
										td.dstTop = tp.y + dy0 + sideOffsetY;
										td.dstRight = cellX + tp.x + dw + sideOffsetX;
										td.dstBottom = tp.y + dy0 + dh + sideOffsetY;
										drawTiles.addLast(td);
									}
								} else {
									// Any absent cell marks the canvas incomplete, which triggers
									// the fallback below.
									pageTilesMiss = true;
								}
								cellX = 0;
								cell++;
							}
							tile_n += tile_rowlen;
							dy0 = 0;
						}
					} else {
						pageTilesMiss = true;
					}
					if (thumbsEnabled && !drawingToBitmap) {
						if (pageTilesMiss) {
							// Missing tiles on the current canvas fall back to thumbnails of the
							// whole visible region, on the neighbour to thumbnails of its page
							// rectangles; the queued tiles are then drawn over whatever the
							// fallback painted.
							if (iii == 0) {
								drawTileRegion(canvas, xScroll, yScroll, tileX, yScroll, true);
							} else if (swiping && sidePageRects != null) {
								drawPageRects(canvas, sidePageRects, sideOffsetX, sideOffsetY, true);
							}
						}
						ListIterator<TileDraw> iter = drawTiles.listIterator(0);
						while (iter.hasNext()) {
							TileDraw td = iter.next();
							srcRect.set(td.srcLeft, td.srcTop, td.srcRight, td.srcBottom);
							dstRect.set(td.dstLeft, td.dstTop, td.dstRight, td.dstBottom);
							canvas.drawBitmap(td.bitmap, srcRect, dstRect, paint);
						}
					}
					if (pageTilesMiss) {
						tilesMiss = true;
					}
				}
				// An incomplete snapshot clears tileRendered, which setZoomPivot checks after
				// renderToBitmap.
				if (drawingToBitmap && tilesMiss) {
					tileRendered = false;
				}
			}
			if (!drawingToBitmap) {
				bitmapLock.lock();
				// The preview is shown only while the page it was taken on is still the visible
				// page.
				if (pageBitmap != null && pageBitmapPage == getVisiblePage()) {
					srcRectF.set(0.0F, 0.0F, viewWidth, viewHeight);
					float scaleFactor = (float) GetZoom(nativeCtrl);
					float leftOffset = pivotCanvasX * scaleFactor;
					float topOffset = pivotCanvasY * scaleFactor;
					float[] pageCanvasOffset = { 0.0F, 0.0F };
					float curScrollX = getScrollX();
					float curScrollY = getScrollY();
					// When the content is smaller than the view it sits at a positive screen
					// offset; with the scroll at or below 0 that offset is added to the anchor.
					if (curScrollX <= 0.0F || curScrollY <= 0.0F) {
						double[] page0Pt = ConvCanvasPtToScreenPt(nativeCtrl, 0.0, 0.0);
						float page0X = (float) page0Pt[0];
						float page0Y = (float) page0Pt[1];
						if (curScrollX <= 0.0F && page0X > 0.0F) {
							pageCanvasOffset[0] = page0X;
						}
						if (curScrollY <= 0.0F && page0Y > 0.0F) {
							pageCanvasOffset[1] = page0Y;
						}
					}
					float anchorX = pageCanvasOffset[0] + leftOffset;
					float anchorY = pageCanvasOffset[1] + topOffset;
					// The snapshot is scaled by current zoom over start zoom around the anchor:
					// with startZoom 1, zoom 2, pivotX 100, anchorX 250 and a 400 px view, the
					// left edge lands at 250 - 200 = 50 and the right at 250 + 300 * 2 = 850,
					// twice the view width.
					float scaleLimit = scaleFactor / startZoom;
					float l = anchorX - pivotX * scaleLimit;
					float t = anchorY - pivotY * scaleLimit;
					float r = anchorX + (viewWidth - pivotX) * scaleLimit;
					float b = anchorY + (viewHeight - pivotY) * scaleLimit;
					float scaleOffsetX = 0.0F;
					float scaleOffsetY = 0.0F;
					// In continuous modes past the first page, the rectangle is moved by how far
					// the pivot's page point now lies from the stored canvas pivot, scaled by
					// zoom, so the preview follows the page point rather than the canvas point.
					if (pivotPageNumber > 1 && isContinuousMode(pagePresentationMode)) {
						double[] pivotPage0Pt = ConvPagePtToCanvasPt(nativeCtrl, pivotPageX, pivotPageY, pivotPage);
						scaleOffsetX = (pivotCanvasX - (float) pivotPage0Pt[0]) * scaleFactor;
						scaleOffsetY = (pivotCanvasY - (float) pivotPage0Pt[1]) * scaleFactor;
					}
					dstRectF.set(l - scaleOffsetX, t - scaleOffsetY, r - scaleOffsetX, b - scaleOffsetY);
					// Source and destination share the view's aspect ratio, so CENTER yields a
					// plain scale and translation.
					bitmapMatrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.CENTER);
					try {
						// During a swipe the preview is clipped to the content so it does not
						// spill over the neighbour page.
						if (swiping) {
							canvas.save();
							canvas.clipRect(0, 0, contentWidth, contentHeight);
						}
						canvas.drawBitmap(pageBitmap, bitmapMatrix, paint);
					} finally {
						if (swiping) {
							canvas.restore();
						}
					}
				}
				bitmapLock.unlock();
			}
			renderLock.unlock();
			tile_buffer_locked = false;
		} catch (Exception ex) {
		} finally {
			if (transformed) {
				canvas.restore();
				tileMatrix.reset();
			}
			if (tile_buffer_locked) {
				renderLock.unlock();
			}
		}
	}

	/**
	 * Handles a double tap: zooms to the fit zoom or doubles the zoom around
	 * the tapped point.
	 */
	protected final boolean onDoubleTapInternal(MotionEvent event) {
		boolean handled;
		// The tool chain gets the tap first; only a tap no tool handled zooms the view.
		if (tool != null && toolManager != null) {
			int t1 = tool.getMode();
			while (true) {
				handled = tool.onDoubleTap();
				int t2 = tool.getNextMode();
				if (t1 == t2) {
					break;
				}
				tool = toolManager.createNextTool();
				t1 = t2;
			}
		} else {
			handled = false;
		}
		if (!handled && doc != null) {
			cancelRendering();
			double currentZoom = GetZoom(nativeCtrl);
			double normalZoom = computeFitZoom();
			double newZoom;
			// Toggle: a zoom more than 0.01 away from fit returns to fit, and a zoom at fit
			// doubles. With fitZoom 1 and limits 1 to 3, zoom 1.0 becomes 2.0 and the next double
			// tap brings it back to 1.0.
			if (Math.abs(currentZoom - normalZoom) > 0.01f) {
				newZoom = clampZoom(normalZoom);
			} else {
				newZoom = clampZoom(currentZoom * 2.0);
			}
			// setZoomPivot also sets focusX and focusY to the tap point and takes the preview
			// snapshot.
			setZoomPivot(event.getX(), event.getY());
			newZoom = clampZoom(newZoom);
			SetZoom(nativeCtrl, (int) focusX, (int) focusY, newZoom, false);
			updateTileLayout();
			scrollTo(getHScrollInt(), getVScrollInt());
		}
		// The chain settles again after zooming, and the tap counts as consumed either way.
		if (tool != null && toolManager != null) {
			int t1 = tool.getMode();
			while (true) {
				int t2 = tool.getNextMode();
				if (t1 == t2) {
					return true;
				}
				tool = toolManager.createNextTool();
				t1 = t2;
			}
		}
		return true;
	}

	protected static boolean onDoubleTapEventInternal() {
		return false;
	}

	protected final boolean onDownInternal(MotionEvent event) {
		// A touch stops any running fling.
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		// A synced fling moves only the View scroll in computeScroll, so the native position is
		// pushed by the difference to catch up with where the fling stopped.
		if (scrollSync && doc != null) {
			int dx = getScrollX() - getHScrollInt();
			int dy = getScrollY() - getVScrollInt();
			if (dx != 0 || dy != 0) {
				scrollBy(dx, dy);
			}
		}
		scrollingByTouch = false;
		// The page point under the finger becomes the scroll anchor for onScrollInternal.
		updateTouchPage(event.getX(), event.getY());
		if (tool != null && toolManager != null) {
			int t1 = tool.getMode();
			while (true) {
				int t2 = tool.getNextMode();
				if (t1 == t2) {
					break;
				}
				tool = toolManager.createNextTool();
				t1 = t2;
			}
		}
		// In single-page modes the swipe animator tracks the gesture from the down onward.
		if (doc != null && !isContinuousMode(pagePresentationMode)) {
			gestureHelper.onDown(event, flingDurationFast, flingDurationSlow);
		}
		return true;
	}

	protected final boolean onFlingInternal(MotionEvent e1, float velocityX,
			float velocityY) {
		// An active page swipe turns the fling into a page turn; otherwise tools may consume it.
		if (gestureHelper.active && doc != null) {
			gestureHelper.onFling(e1, velocityX);
		} else {
			boolean animated = false;
			if (tool != null && toolManager != null) {
				int t1 = tool.getMode();
				while (true) {
					animated = tool.onFling() | animated;
					int t2 = tool.getNextMode();
					if (t1 == t2) {
						break;
					}
					tool = toolManager.createNextTool();
					t1 = t2;
				}
			}

			if (!animated && doc != null) {
				// Fling bounds are the tiling region minus the viewport. Velocities are damped to
				// 75% and negated because scrolling moves opposite to the finger; velocityX 1000
				// with velocityY 800 drops the horizontal part, since 1000 < 1200.
				int maxX = tilingWidth - viewWidth;
				int maxY = tilingHeight - viewHeight;
				// horizontal velocity is ignored unless the fling is mostly horizontal
				float scaledX = (float) ((Math.abs(velocityX) < Math.abs(velocityY) * 1.5 ? 0.0F : velocityX) * 0.75);
				float scaledY = (float) (velocityY * 0.75);
				scroller.fling(getScrollX(), getScrollY(),
						-(int) scaledX,
						-(int) scaledY, 0,
						maxX,
						0,
						maxY);

				// When synced, the native viewer learns the whole fling distance at once, and
				// computeScroll then animates only the View scroll.
				if (scrollSync) {
					int dx = scroller.getFinalX() - scroller.getStartX();
					int dy = scroller.getFinalY() - scroller.getStartY();
					OnScroll(nativeCtrl, dx, dy, true);
				}
				invalidate();
			}
		}
		return true;
	}

	protected final void onShowPressInternal(MotionEvent event) {
		if (tool != null && toolManager != null) {
			int t1 = tool.getMode();
			while (true) {
				int t2 = tool.getNextMode();
				if (t1 == t2) {
					return;
				}
				tool = toolManager.createNextTool();
				t1 = t2;
			}
		}
	}

	protected final boolean onScaleBeginInternal(
			ScaleGestureDetector detector) {
		scrollingByTouch = false;
		// Pinching is ignored while a page swipe runs.
		if (!gestureHelper.active) {
			if (tool != null && toolManager != null) {
				int t1 = tool.getMode();
				boolean animated;
				while (true) {
					animated = tool.onScaleBegin();
					int t2 = tool.getNextMode();
					if (t1 == t2) {
						break;
					}
					tool = toolManager.createNextTool();
					t1 = t2;
				}
				// A tool that takes the pinch sets scaleBlocked, which keeps onScaleInternal and
				// onScaleEndInternal from zooming.
				if (animated) {
					scaleBlocked = true;
					return true;
				}
			}
			if (doc != null) {
				// Stops rendering, takes the preview snapshot around the focus, and arms a 1 s
				// zoom-end timer that each applied zoom step re-arms.
				cancelRendering();
				setZoomPivot(detector.getFocusX(), detector.getFocusY());
				zooming = true;
				// -1 marks the focus as unset, so the first scale step does not pan.
				lastFocusX = -1.0F;
				lastFocusY = -1.0F;
				zoomEndHandler.removeMessages(0);
				zoomEndHandler.sendEmptyMessageDelayed(0, 1000L);
			}
		}
		return true;
	}

	protected final boolean onScaleInternal(ScaleGestureDetector detector) {
		if (gestureHelper.active) {
			return true;
		}
		if (!scaleBlocked && doc != null) {
			scrollingByTouch = true;
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			if (lastFocusX < 0.0F) {
				lastFocusX = focusX;
			}
			if (lastFocusY < 0.0F) {
				lastFocusY = focusY;
			}
			// The target zoom is the detector's scale factor times startZoom, clamped; a change
			// smaller than 0.01 is not applied.
			float newZoom = (float) clampZoom(detector.getScaleFactor() * startZoom);
			if (Math.abs(newZoom - GetZoom(nativeCtrl)) >= 0.01) {
				setZoomAt((int) (focusX + 0.5), (int) (focusY + 0.5), newZoom);
				zoomEndHandler.removeMessages(0);
				zoomEndHandler.sendEmptyMessageDelayed(0, 1000L);
				invalidate();
			}

			// Focus movement pans the content with the fingers: a focus moving from x 100 to 90
			// gives diffX 10 and scrolls 10 px to the right.
			float diffX = -focusX + lastFocusX;
			float diffY = -focusY + lastFocusY;
			lastFocusX = focusX;
			lastFocusY = focusY;
			scrollBy((int) diffX, (int) diffY);
		}
		// Returns true only when the settled tool reports the step as handled.
		if (tool != null && toolManager != null) {
			int t1 = tool.getMode();
			boolean animated;
			while (true) {
				animated = tool.onScale();
				int t2 = tool.getNextMode();
				if (t1 == t2) {
					break;
				}
				tool = toolManager.createNextTool();
				t1 = t2;
			}
			if (animated) {
				return true;
			}
		}
		return false;
	}

	protected final void onScaleEndInternal(
			ScaleGestureDetector detector) {
		// zooming is cleared first so that onDraw resumes queuing renders.
		zooming = false;
		if (gestureHelper.active) {
			zooming = false;
			return;
		}
		if (!scaleBlocked && doc != null) {
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			float newZoom = (float) clampZoom(detector.getScaleFactor() * startZoom);
			// The final zoom is applied only if it still differs, and the pending zoom-end timer
			// is then dropped.
			if (Math.abs(newZoom - GetZoom(nativeCtrl)) >= 0.01) {
				zoomEndHandler.removeMessages(0);
				setZoomAt((int) focusX, (int) focusY, newZoom);
			}
		}
		if (tool != null && toolManager != null) {
			int t1 = tool.getMode();
			while (true) {
				int t2 = tool.getNextMode();
				if (t1 == t2) {
					break;
				}
				tool = toolManager.createNextTool();
				t1 = t2;
			}
		}
		invalidate();
	}

	protected boolean onSingleTapUpInternal(MotionEvent event) {
		if (tool != null && toolManager != null) {
			int t1 = tool.getMode();
			while (true) {
				int t2 = tool.getNextMode();
				if (t1 == t2) {
					break;
				}
				tool = toolManager.createNextTool();
				t1 = t2;
			}
		}
		// Posts long-press message 0 after 200 ms; the next touch event dispatches it early if it
		// is still pending.
		longPressHandler.sendEmptyMessageDelayed(0, 200L);
		return false;
	}

	protected final boolean onScrollInternal(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		boolean animated = false;
		// Tools get the scroll first; a tool reporting true keeps the view from scrolling.
		if (tool != null && toolManager != null) {
			int t1 = tool.getMode();
			while (true) {
				animated = tool.onScroll() | animated;
				int t2 = tool.getNextMode();
				if (t1 == t2) {
					break;
				}
				tool = toolManager.createNextTool();
				t1 = t2;
			}
		}

		if (!animated && doc != null) {
			if (pageSwipeEnabled && !isContinuousMode(pagePresentationMode)) {
				// In single-page modes the swipe animator also follows the finger.
				gestureHelper.onScroll(e2);
			}
			// After a pinch the anchor is taken again at the current finger position.
			if (scrollingByTouch) {
				updateTouchPage(e2.getX(), e2.getY());
				scrollingByTouch = false;
			}
			float newX = e2.getX();
			float newY = e2.getY();

			// The anchored page point's current screen position minus the finger position is the
			// scroll step: anchor at (300, 500) and finger at (280, 500) scroll 20 px right,
			// bringing the point back under the finger.
			double sc[] = pagePointToScreen(touchPageX, touchPageY, touchPage);
			scrollBy((int) ((float) sc[0] - newX), (int) ((float) sc[1] - newY));
		}
		return true;
	}

	protected final void onLongPressInternal(MotionEvent event) {
		if (tool != null && toolManager != null) {
			int t1 = tool.getMode();
			while (true) {
				tool.onLongPress();
				int t2 = tool.getNextMode();
				if (t1 == t2) {
					return;
				}
				tool = toolManager.createNextTool();
				t1 = t2;
			}
		}
	}

	protected final boolean onSingleTapConfirmedInternal(MotionEvent event) {
		if (tool != null && toolManager != null) {
			int t1 = tool.getMode();
			while (true) {
				int t2 = tool.getNextMode();
				if (t1 == t2) {
					return false;
				}
				tool = toolManager.createNextTool();
				t1 = t2;
			}
		}
		return false;
	}

	private boolean handleTouchUp(MotionEvent event, int state) {
		// A lifted finger ends an active swipe as a fling with zero velocity, letting the animator
		// settle on a page.
		if (gestureHelper.active && doc != null) {
			gestureHelper.onFling(event, 0.0F);
		} else if (tool != null && toolManager != null) {
			int t1 = tool.getMode();
			while (true) {
				int t2 = tool.getNextMode();
				if (t1 == t2) {
					return true;
				}
				tool = toolManager.createNextTool();
				t1 = t2;
			}
		}
		return true;
	}

	@Override
	protected int computeVerticalScrollRange() {
		return tilingHeight;
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return tilingWidth;
	}

	/**
	 * Called by the Android framework to advance a running fling.
	 */
	@Override
	public void computeScroll() {
		boolean trulyFinished = true;
		// Unsynced, each fling step goes through scrollBy so the native position follows; synced,
		// the native side already moved in onFlingInternal and only the View scroll is animated.
		if (!scrollSync) {
			if (scroller.computeScrollOffset()) {
				int dx = scroller.getCurrX() - getScrollX();
				int dy = scroller.getCurrY() - getScrollY();
				if (dx != 0 || dy != 0) {
					scrollBy(dx, dy);
				}
				trulyFinished = false;
			}
		} else if (scroller.computeScrollOffset()) {
			super.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			trulyFinished = false;
		}
		// When a fling ends, the tool chain settles once.
		if (flinging && trulyFinished) {
			flinging = false;
			if (tool != null && toolManager != null) {
				int t1 = tool.getMode();
				while (true) {
					int t2 = tool.getNextMode();
					if (t1 == t2) {
						return;
					}
					tool = toolManager.createNextTool();
					t1 = t2;
				}
			}
		}
	}

	private boolean setZoomValue(double zoom) {
		// Clamps, zooms natively, then refreshes the tile geometry and mirrors the new native
		// scroll position; setZoomAt does the same around a screen point.
		double val = clampZoom(zoom);
		boolean res = SetZoom(nativeCtrl, val, false);
		updateTileLayout();
		scrollTo(getHScrollInt(), getVScrollInt());
		return res;
	}

	private boolean setZoomAt(int x, int y, double zoom) {
		double val = clampZoom(zoom);
		boolean res = SetZoom(nativeCtrl, x, y, val, false);
		updateTileLayout();
		scrollTo(getHScrollInt(), getVScrollInt());
		return res;
	}

	/**
	 * Limits the zoom to between 1 and 3 times the fit page zoom.
	 */
	public final void setZoomLimits(int zoom_limit_mode, double min,
			double max) {
		// Mode 2 makes clampZoom scale both bounds by fitZoom: with fitZoom 0.8 the zoom is kept
		// between 0.8 and 2.4.
		zoomLimitMode = 2;
		minZoom = 1.0;
		maxZoom = 3.0;
	}

	@Override
	public void scrollBy(int x, int y) {
		// The native viewer applies and limits the delta, with overscroll disallowed only while no
		// fling runs and no zoom is in progress; the View scroll is then set to the resulting
		// native position.
		OnScroll(nativeCtrl, x, y,
				scroller.isFinished() && !zooming);
		super.scrollTo(getHScrollInt(), getVScrollInt());
	}

	@Override
	public void scrollTo(int x, int y) {
		// The absolute target is turned into a delta from the native position, so both scroll
		// methods go through OnScroll.
		OnScroll(nativeCtrl, x - getHScrollInt(), y - getVScrollInt(),
				!zooming);
		super.scrollTo(getHScrollInt(), getVScrollInt());
	}

	/**
	 * Gets the page that currently occupies the largest visible area.
	 * 
	 * @return Page number, or 0 if no document is loaded.
	 */
	public final int getVisiblePage() {
		if (doc == null) {
			return 0;
		}
		// During a swipe the target page of the animation counts as visible.
		if (pageSwipeEnabled && gestureHelper.active) {
			return gestureHelper.targetPage;
		}
		// While a synced fling runs in a continuous mode or in modes 3 to 6, the page is computed
		// from the current View scroll, because the native position already sits at the fling's
		// end.
		if (!scroller.isFinished() && scrollSync
				&& (isContinuousMode(pagePresentationMode)
						|| pagePresentationMode == 3 || pagePresentationMode == 4
						|| pagePresentationMode == 5 || pagePresentationMode == 6)) {
			int sc_x = getScrollX();
			int sc_y = getScrollY();
			double gp[] = getPageRects(sc_x, sc_y, viewWidth + sc_x, viewHeight + sc_y);
			if (gp == null) {
				// Without page rectangles the native current page is used.
				return GetCurrentPage(nativeCtrl);
			}
			// Each page takes five values: page number, then left, top, right and bottom in canvas
			// coordinates.
			final int n = gp.length / 5;
			double longAreaVisible = 0.0;
			int hint_page = 0;
			for (int g = 0; g < n; ++g) {
				final int g_base = g * 5;
				double xx0 = gp[g_base + 1];
				double yy0 = gp[g_base + 2];
				double xx1 = gp[g_base + 3];
				double yy1 = gp[g_base + 4];
				// Each page is clipped to the viewport: a page from y 0 to 1000 with scroll 600
				// and view height 800 keeps 600 to 1000, so its area is its width times 400. The
				// largest area wins, the earlier page on a tie, and no rectangles give 0.
				if (xx0 < sc_x)
					xx0 = sc_x;
				if (yy0 < sc_y)
					yy0 = sc_y;
				if (xx1 > viewWidth + sc_x)
					xx1 = viewWidth + sc_x;
				if (yy1 > viewHeight + sc_y)
					yy1 = viewHeight + sc_y;
				double areaVisible = (xx1 - xx0) * (yy1 - yy0);
				if (areaVisible < 0.0)
					areaVisible = -areaVisible;
				if (areaVisible > longAreaVisible) {
					longAreaVisible = areaVisible;
					hint_page = (int) gp[g_base];
				}
			}
			return hint_page;
		}
		return GetCurrentPage(nativeCtrl);
	}

	/**
	 * Enables or disables touch gestures for the view.
	 * 
	 * @param enabled
	 *            Enables gestures, if true.
	 */
	public final void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	private boolean renderToBitmap(Bitmap bitmap) {
		boolean res;
		int[] visibilities = null;
		// Child views and the background are hidden so that only page content lands in the
		// snapshot, and both are restored in finally.
		int cnt = getChildCount();
		if (cnt > 0) {
			visibilities = new int[cnt];
			for (int g = 0; g < cnt; ++g) {
				View view = getChildAt(g);
				visibilities[g] = view.getVisibility();
				view.setVisibility(INVISIBLE);
			}
		}
		Drawable background = getBackground();
		try {
			if (background != null) {
				setBackgroundDrawable(null);
			}
			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap);
			// drawingToBitmap switches onDraw to view coordinates and skips the preview;
			// tileRendered starts true and onDraw clears it if any tile was missing.
			drawingToBitmap = true;
			tileRendered = true;
			draw(canvas);
			drawingToBitmap = false;
			res = true;
		} catch (Exception ex) {
			res = false;
		} catch (OutOfMemoryError ex) {
			res = false;
		} finally {
			drawingToBitmap = false;
			if (background != null) {
				setBackgroundDrawable(background);
			}
			if (cnt > 0 && visibilities != null) {
				for (int g = 0; g < cnt; ++g) {
					getChildAt(g).setVisibility(visibilities[g]);
				}
			}
		}
		return res;
	}

	/**
	 * Sets the page swipe animation durations to their fixed values.
	 */
	public final void setFlingDurations(int fast, int slow) {
		// The swipe animator receives these values on each down in onDownInternal.
		flingDurationFast = 4000;
		flingDurationSlow = 200;
	}

	/**
	 * Changes the current page.
	 * 
	 * @param pageNumber
	 *            Page number (1-based).
	 * @return true, if the page was changed.
	 */
	public final boolean setCurrentPage(int pageNumber) {
		return setCurrentPage(0, pageNumber);
	}

	/**
	 * Returns whether the page presentation mode shows pages continuously.
	 */
	public static boolean isContinuousMode(int pagePresMode) {
		return pagePresMode == 2 || pagePresMode == 4 || pagePresMode == 6;
	}

	/**
	 * Obtains the document currently associated with the view.
	 * 
	 * @return Document instance or null if no document has been loaded.
	 */
	public final PDFDoc getDoc() {
		return doc;
	}

	/**
	 * Closes the current document and shows the given one, asking for a
	 * password first if the document requires one.
	 * 
	 * @param document
	 *            Document instance or null if no document is to be loaded.
	 */
	public final void setDoc(PDFDoc document) {
		// Closing and opening run in two separate docLock sections.
		docLock.lock();
		try {
			if (doc != null) {
				// Closing: tasks are cancelled, caches cleared, native thumbnail rendering turned
				// off and back on when enabled, the native document closed, and the Java document
				// closed only if the view owns it.
				cancelAllTasks();
				tileCache.clear();
				thumbCache.clear();
				SetThumbRenderEnabled(nativeCtrl, false, thumbSize);
				if (thumbRenderEnabled) {
					SetThumbRenderEnabled(nativeCtrl, true, thumbSize);
				}
				CloseDoc(nativeCtrl);
				if (ownsDoc) {
					try {
						doc.close();
					} catch (PDFNetException e) {
						e.printStackTrace();
					}
				}
				doc = null;
				// A second cancel drops anything queued while closing.
				cancelAllTasks();
				// forceLayout lets the next onMeasure reset the tiling size to 0 even though the
				// view size is unchanged.
				forceLayout = true;
				streamingDoc = false;
				requestLayout();
				System.gc();
			}
		} finally {
			docLock.unlock();
		}
		docLock.lock();
		try {
			// A document passed in here is not owned, so the view will not close it.
			ownsDoc = false;
			if (document != null) {
				try {
					SecurityHandler sh = document.getSecurityHandler();
					boolean needPassword;
					if (sh != null) {
						// A security handler granting permission 2 opens directly; without a
						// handler, a failing initSecurityHandler leads to the password dialog.
						// Errors while opening are swallowed, leaving no document shown.
						if (sh.getPermission(2)) {
							openDocument(document, false);
							needPassword = false;
						} else {
							needPassword = true;
						}
					} else {
						needPassword = !document.initSecurityHandler();
						if (!needPassword) {
							openDocument(document, false);
						}
					}
					if (needPassword) {
						passwordDialog.setDoc(document);
						passwordDialog.show();
					}
				} catch (Exception ex) {
				}
			}
		} finally {
			docLock.unlock();
		}
	}

	/**
	 * Stops rendering while the document is locked and notes that it must be restarted;
	 * unlockDocument releases the lock and requests the render again, so the two must be called in
	 * pairs.
	 */
	private void lockDocument(boolean prep_render) {
		try {
			restartRender = false;
			if (doc != null) {
				restartRender = true;
				if (!isRenderingFinished()) {
					cancelRendering();
				}
				doc.lock();
			}
		} catch (Exception ex) {
		}
	}

	private void unlockDocument() {
		try {
			if (doc != null) {
				doc.unlock();
				if (restartRender) {
					requestRender();
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Attaches a PageChangeListener to the view.
	 * 
	 * @param listener
	 *            PageChangeListener instance or null.
	 */
	public final void setPageChangeListener(PageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Attaches a RenderListener to the view that gets notified on rendering
	 * events.
	 * 
	 * @param listener
	 *            RenderListener instance or null.
	 */
	public final void setRenderListener(RenderListener listener) {
		renderListener = listener;
	}

	/**
	 * Attaches a DocumentListener to the view that gets notified when a document has been opened.
	 * 
	 * @param listener
	 *            DocumentListener instance or null.
	 */
	public final void setDocumentListener(DocumentListener listener) {
		documentListener = listener;
	}

	private void clearToolState() {
	}

	/**
	 * Converts a screen point to a point on the canvas.
	 * 
	 * @return Converted point (as array [x, y]).
	 */
	public final double[] screenToCanvasPoint(double x, double y) {
		return ConvScreenPtToCanvasPt(nativeCtrl, x, y);
	}

	private double[] screenToPagePoint(double x, double y, int page) {
		return ConvScreenPtToPagePt(nativeCtrl, x, y, page);
	}

	/**
	 * Converts a page point to a point on the screen.
	 * 
	 * @param page
	 *            Page number (1-based).
	 * @return Converted point (as array [x, y]).
	 */
	public final double[] pagePointToScreen(double x, double y, int page) {
		return ConvPagePtToScreenPt(nativeCtrl, x, y, page);
	}

	private int getPageNumberAtScreenPoint(double x, double y) {
		return GetPageNumberFromScreenPt(nativeCtrl, x, y);
	}

	private void cancelRendering() {
		// Stops the progressive-render timer task as well as the native render.
		if (renderTask != null) {
			renderTask.cancel();
			renderTask = null;
		}
		CancelRendering(nativeCtrl);
	}

	/**
	 * Requests the native viewer to render the view.
	 */
	public final void requestRender() {
		// A destroyed viewer has handle 0 and is not called.
		if (nativeCtrl != 0L)
			RequestRender(nativeCtrl);
	}

	/**
	 * Returns the current rendering state.
	 * 
	 * @return True, if no render operation is pending.
	 */
	public final boolean isRenderingFinished() {
		return IsFinishedRendering(nativeCtrl, false);
	}

	/**
	 * Returns the current progressive rendering state.
	 * 
	 * @return True, if no progressive render operation is pending.
	 */
	public final boolean isFinishedRenderingFlag(boolean finishedProgressive) {
		return IsFinishedRendering(nativeCtrl, true);
	}

	@Override
	public boolean isHardwareAccelerated() {
		return Build.VERSION.SDK_INT >= 11 ? super
				.isHardwareAccelerated() : false;
	}

	/**
	 * Updates the layout of the pages only.
	 */
	public final void updatePageLayout() {
		// forceLayout makes onMeasure resize natively even when the view size did not change.
		UpdatePageLayout(nativeCtrl);
		updateTileLayout();
		forceLayout = true;
		requestLayout();
	}

	/**
	 * Refreshes the view.
	 */
	public final void update() {
		updateNative(false);
	}

	private void updateNative(boolean has_new_doc_size) {
		Update(nativeCtrl, has_new_doc_size);
	}

	/**
	 * Requests rendering only if a document is open.
	 */
	public final void refreshIfOpen() {
		if (nativeCtrl != 0L && doc != null) {
			requestRender();
		}
	}

	/**
	 * Cancels rendering and text search and clears all pending messages.
	 */
	public final void cancelAllTasks() {
		// After rendering and any running text search are stopped, every pending message on every
		// handler is dropped, so no queued work runs against a document that is being closed.
		cancelRendering();
		synchronized (this) {
			if (findingText && findTask != null) {
				CancelFindText(nativeCtrl);
				findTask.cancel(false);
				while (findingText) {
				}
				while (findTextThread.isAlive()) {
				}
				findHandler.removeMessages(0);
			}
		}
		clearToolState();
		tileHandler.removeCallbacksAndMessages(null);
		renderHandler.removeCallbacksAndMessages(null);
		docOpenHandler.removeCallbacksAndMessages(null);
		zoomEndHandler.removeCallbacksAndMessages(null);
		touchDownHandler.removeCallbacksAndMessages(null);
		gestureHelper.handler.removeCallbacksAndMessages(null);
		renderStateHandler.removeCallbacksAndMessages(null);
		longPressHandler.removeCallbacksAndMessages(null);
		doubleTapHandler.removeCallbacksAndMessages(null);
		findHandler.removeCallbacksAndMessages(null);
		partDownloadHandler.removeCallbacksAndMessages(null);
		thumbCacheHandler.removeCallbacksAndMessages(null);
		tileLayoutHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Closes the current document and releases the native viewer.
	 */
	public final void destroyViewer() {
		// Returns at once after an earlier destroy, since the handle is then 0.
		if (nativeCtrl == 0L)
			return;
		docLock.lock();
		try {
			if (passwordDialog != null && passwordDialog.isShowing())
				passwordDialog.dismiss();
			// Order: tasks and caches first, then the native and any owned Java document, a second
			// cancel, and only then the native handles, which are zeroed so later calls see a
			// destroyed viewer.
			cancelAllTasks();
			tileCache.clear();
			thumbCache.clear();
			if (pageBitmap != null) {
				pageBitmap.recycle();
			}
			pageBitmapPage = 0;
			CloseDoc(nativeCtrl);
			if (ownsDoc && doc != null) {
				try {
					doc.close();
				} catch (PDFNetException e) {
					e.printStackTrace();
				}
			}
			doc = null;
			cancelAllTasks();
			if (nativeCtrl != 0L) {
				Destroy(nativeCtrl);
				nativeCtrl = 0L;
			}
			if (nativeRenderData != 0L) {
				DestroyRenderData(nativeRenderData, 0L, 0L);
				nativeRenderData = 0L;
			}
			System.gc();
		} finally {
			docLock.unlock();
		}
	}

	/**
	 * Frees memory associated with the current document.
	 */
	public final void purgeMemory() {
		// destroying makes RenderCallback drop incoming tiles while native memory is purged and
		// the preview bitmap released.
		destroying = true;
		try {
			cancelRendering();
			PurgeMemory(nativeCtrl);
			bitmapLock.lock();
			if (pageBitmap != null) {
				pageBitmap.recycle();
				pageBitmap = null;
			}
			pageBitmapPage = 0;
			bitmapLock.unlock();
		} finally {
			System.gc();
			destroying = false;
		}
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	/**
	 * Returns the width of the current tiling region.
	 * 
	 * @return Tiling region width.
	 */
	public final int getTilingRegionWidth() {
		return tilingWidth;
	}

	/**
	 * Returns the current page presentation mode.
	 */
	public final int getPagePresentationMode() {
		return GetPagePresentationMode(nativeCtrl);
	}

	/**
	 * Sets the page presentation mode.
	 * 
	 * @param pmode
	 *            Page presentation mode.
	 */
	public final void setPagePresentationMode(int pmode) {
		// Nothing happens if the native viewer is already in this mode.
		if (pmode == GetPagePresentationMode(nativeCtrl))
			return;
		// A running fling is stopped and the native position brought in line, as in
		// onDownInternal.
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
			if (scrollSync && doc != null) {
				int dx = getScrollX() - getHScrollInt();
				int dy = getScrollY() - getVScrollInt();
				if (dx != 0 || dy != 0) {
					scrollBy(dx, dy);
				}
			}
		}
		pagePresentationMode = pmode;
		SetPagePresentationMode(nativeCtrl, pagePresentationMode);
		requestLayout();
		// Skipped while tile rendering is frozen, which computeFitZoom does while it probes.
		if (!freezeTiles) {
			if (doc != null && zoomLimitMode == 2) {
				double newZoom = GetZoom(nativeCtrl);
				fitZoom = computeFitZoom();
				double fitPage_minZoom = minZoom * fitZoom;
				double fitPage_maxZoom = maxZoom * fitZoom;
				// An out-of-range zoom is corrected by setZoomValue, which also refreshes tiles
				// and scroll, hence the early returns.
				if (newZoom < fitPage_minZoom) {
					setZoomValue(fitPage_minZoom);
					return;
				}
				if (newZoom > fitPage_maxZoom) {
					setZoomValue(fitPage_maxZoom);
					return;
				}
			}
			updateTileLayout();
			scrollTo(getHScrollInt(), getVScrollInt());
		}
	}

	/**
	 * Sets the page view mode.
	 * 
	 * @param vmode
	 *            Page view mode (0 to 3).
	 */
	public final void setPageViewMode(int vmode) {
		// Values outside 0 to 3 are ignored.
		if (vmode < 0 || vmode > 3)
			return;
		if (GetPageViewMode(nativeCtrl) == vmode)
			return;
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
			if (scrollSync && doc != null) {
				int dx = getScrollX() - getHScrollInt();
				int dy = getScrollY() - getVScrollInt();
				if (dx != 0 || dy != 0) {
					scrollBy(dx, dy);
				}
			}
		}
		SetPageViewMode(nativeCtrl, vmode);
		if (!freezeTiles) {
			// pageViewMode is stored only while tile rendering is not frozen.
			pageViewMode = vmode;
			requestLayout();
			if (doc != null && zoomLimitMode == 2) {
				double newZoom = GetZoom(nativeCtrl);
				fitZoom = computeFitZoom();
				double fitPage_minZoom = minZoom * fitZoom;
				double fitPage_maxZoom = maxZoom * fitZoom;
				if (newZoom < fitPage_minZoom) {
					setZoomValue(fitPage_minZoom);
					return;
				}
				if (newZoom > fitPage_maxZoom) {
					setZoomValue(fitPage_maxZoom);
					return;
				}
			}
			updateTileLayout();
			scrollTo(getHScrollInt(), getVScrollInt());
		}
	}

	private double computeFitZoom() {
		// Measures the zoom the native viewer picks in view mode 0 by switching to it with tiles
		// frozen and the viewing state pushed; the finally block unfreezes and pops the saved
		// state, preparing a render.
		double oldZoom = GetZoom(nativeCtrl);
		double newZoom = oldZoom;
		try {
			freezeTileRendering(true);
			PushViewingStates(nativeCtrl);
			SetPageViewMode(nativeCtrl, 0);
			newZoom = GetZoom(nativeCtrl);
		} finally {
			freezeTileRendering(false);
			popViewingStates(true);
		}
		return newZoom;
	}

	/**
	 * Removes the spaces between the pages.
	 */
	public final void setPageSpacing(int xs1, int xs2, int ys1, int ys2) {
		SetPageSpacing(nativeCtrl, 0, 0, 0, 0);
		requestRender();
	}

	/**
	 * Turns off the progressive rendering timer.
	 */
	public final void setProgressiveRendering(boolean status, int delay,
			int interval) {
		progressTimerEnabled = false;
		if (progressTimerEnabled) {
			progressDelay = 500;
			progressInterval = 100;
		}
	}

	/**
	 * Sets the thumbnail options.
	 * 
	 * @param status
	 *            True if thumbnails are to be drawn.
	 * @param fallback
	 *            True if the native viewer renders thumbnails.
	 * @param thumb_size
	 *            Thumbnail size.
	 */
	public final void setThumbsOptions(boolean status, boolean fallback,
			int thumb_size) {
		// Rendering stops first; the cache is cleared and native thumbnails turned off when
		// thumbnails are disabled or the fallback choice changes, then native thumbnail rendering
		// follows fallback and a tile message redraws the view.
		cancelRendering();
		thumbSize = thumb_size;
		if (!status) {
			thumbCache.clear();
			SetThumbRenderEnabled(nativeCtrl, false, thumbSize);
		} else if (thumbRenderEnabled != fallback) {
			thumbCache.clear();
			SetThumbRenderEnabled(nativeCtrl, false, thumbSize);
		}
		thumbsEnabled = status;
		thumbRenderEnabled = fallback;
		SetThumbRenderEnabled(nativeCtrl, thumbRenderEnabled, thumbSize);
		tileHandler.sendEmptyMessage(0);
	}

	/**
	 * Enables or disables caching in the native viewer.
	 */
	public final void setCaching(boolean compact) {
		SetCaching(nativeCtrl, compact);
	}

	/**
	 * Sets the amount of memory used for caching.
	 * 
	 * @param mem_size
	 *            Amount of memory in megabytes.
	 */
	public final void setMemoryLimit(long mem_size) {
		// Megabytes become bytes through two 10-bit shifts, so 32 becomes 33554432; nothing is
		// reserved for the thumbnail cache.
		SetMemInfo(nativeCtrl, 0.0, mem_size << 10 << 10);
	}

	/**
	 * Sets the default page color to black.
	 */
	public final void setDefaultPageColor(int rr, int g, int b) {
		int c = Color.argb(255, 0, 0, 0);
		int red = Color.red(c);
		int green = Color.green(c);
		int blue = Color.blue(c);
		int newColor = Color.argb(255, red, green, blue);
		// The native viewer, paint and view are updated only on a change; the paint colour also
		// fills page rectangles where tiles are missing.
		if (pageColor != newColor) {
			SetDefaultPageColor(nativeCtrl, (byte) red, (byte) green, (byte) blue);
			pageColor = newColor;
			paint.setColor(pageColor);
			updateNative(false);
		}
	}

	/**
	 * Sets the view background color to black.
	 */
	public final void setClientBackgroundColor(int r, int g, int b, boolean transparent_background) {
		int c = Color.argb(255, 0, 0, 0);
		// The native background and the View's own background colour are updated only on a change.
		if (bgColor != c) {
			int red = Color.red(c);
			int green = Color.green(c);
			int blue = Color.blue(c);
			int alpha = Color.alpha(c);
			SetBackgroundColor(nativeCtrl, (byte) red, (byte) green, (byte) blue,
					(byte) alpha);
			bgColor = c;
			setBackgroundColor(bgColor);
			invalidate();
		}
	}

	/**
	 * Turns on highlighting of form fields.
	 */
	public final void setHighlightFields(boolean highlighting) {
		SetHighlightFields(nativeCtrl, true);
		updateNative(true);
	}

	@Override
	protected void finalize() {
		destroyViewer();
	}

	private void updateTouchPage(float x, float y) {
		touchPage = getPageNumberAtScreenPoint(x, y);
		// A point outside any page falls back to the visible page, so the anchor is always
		// expressed in some page's coordinates.
		if (touchPage <= 0) {
			touchPage = getVisiblePage();
		}
		double[] dpt = screenToPagePoint(x, y, touchPage);
		touchPageX = (float) dpt[0];
		touchPageY = (float) dpt[1];
	}

	private boolean downloaderUpdatePageInternal(long key, int page_num, int pagepart_num) {
		// Reports true when the native call throws.
		boolean res = true;
		try {
			res = DownloaderUpdatePage(nativeCtrl, key, page_num, pagepart_num);
		} catch (Exception ex) {
		}
		return res;
	}

	final void checkTileLayout() {
		int canvasId = GetCurCanvasId(nativeCtrl);
		CanvasPage cp = tileCache.getCanvas(canvasId);
		int cellSize = GetCellSideLength(nativeCtrl);
		int cellsPerRow = GetCellPerRow(nativeCtrl);
		int cellsPerCol = GetCellPerCol(nativeCtrl);
		// Cells needed to cover the tiling region, rounded up: width 1000 with cell size 256 needs
		// 4 per row. A native grid that disagrees forces a relayout.
		int neededPerRow = (int) Math.ceil((double) tilingWidth / cellSize);
		int neededPerCol = (int) Math.ceil((double) tilingHeight / cellSize);
		if (neededPerRow != cellsPerRow || neededPerCol != cellsPerCol) {
			forceLayout = true;
			requestLayout();
		}
		// The cache's canvas geometry is rewritten only when it differs from the native values.
		if (cp == null || cp.width != tilingWidth || cp.height != tilingHeight || cp.cellSize != cellSize
				|| cp.cellsPerRow != cellsPerRow || cp.cellsPerCol != cellsPerCol) {
			tileCache.setCanvas(canvasId, tilingWidth, tilingHeight, cellSize, cellsPerRow, cellsPerCol);
		}
	}

	private boolean setCurrentPage(int unused, int pageNumber) {
		try {
			if (doc != null) {
				getVisiblePage();
				boolean singlePageMode = !isContinuousMode(pagePresentationMode);
				boolean changed = SetCurrentPage(nativeCtrl, pageNumber);
				if (changed) {
					if (!scroller.isFinished()) {
						scroller.forceFinished(true);
					}
					// In single-page modes a page change replaces the tiling region, so its size,
					// fitZoom and the cache geometry are refreshed under renderLock and a render
					// is queued at once.
					if (singlePageMode) {
						tilingWidth = GetTilingRegionWidth(nativeCtrl);
						tilingHeight = GetTilingRegionHeight(nativeCtrl);
						if (!drawingToBitmap) {
							fitZoom = GetZoom(nativeCtrl);
							renderLock.lock();
							checkTileLayout();
							renderLock.unlock();
							pageUpdateFlag = 1;
							renderHandler.removeMessages(0);
							renderHandler.sendEmptyMessage(0);
							getVisiblePage();
							if (tool != null && toolManager != null) {
								int t1 = tool.getMode();
								while (true) {
									int t2 = tool.getNextMode();
									if (t1 == t2) {
										break;
									}
									tool = toolManager.createNextTool();
									t1 = t2;
								}
							}
						}
					}
					// While snapshotting, scrolling and invalidation are skipped; the native
					// result is returned either way.
					if (!drawingToBitmap) {
						scrollTo(getHScrollInt(), getVScrollInt());
						invalidate();
						return changed;
					}
				}
				return changed;
			}
		} catch (Exception ex) {
			popViewingStates(false);
		}
		return false;
	}

	private void popViewingStates(boolean prep_render) {
		PopViewingStates(nativeCtrl, prep_render);
	}

	private void setZoomPivot(float x, float y) {
		// Records the start zoom and the pivot in screen, canvas and page coordinates for
		// onScaleInternal and onDraw.
		startZoom = (float) GetZoom(nativeCtrl);
		pivotX = x;
		pivotY = y;
		focusX = x;
		focusY = y;
		pivotPageNumber = getVisiblePage();
		double[] canvasPt = screenToCanvasPoint(focusX, focusY);
		pivotCanvasX = (float) canvasPt[0];
		pivotCanvasY = (float) canvasPt[1];
		pivotPage = getPageNumberAtScreenPoint(focusX, focusY);
		double[] pagePt = screenToPagePoint(focusX, focusY, pivotPage);
		pivotPageX = (float) pagePt[0];
		pivotPageY = (float) pagePt[1];
		try {
			// The snapshot bitmap is reused when it already matches the view size and reallocated
			// otherwise.
			if (pageBitmap == null || pageBitmap.getWidth() != viewWidth || pageBitmap.getHeight() != viewHeight) {
				if (pageBitmap != null) {
					pageBitmap.recycle();
					pageBitmap = null;
				}
				pageBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			}
			if (renderToBitmap(pageBitmap)) {
				// A snapshot with missing tiles is discarded when thumbnails are enabled, and
				// pageBitmapPage goes back to 0.
				pageBitmapPage = pivotPageNumber;
				if (!tileRendered && thumbsEnabled) {
					pageBitmap.recycle();
					pageBitmap = null;
					pageBitmapPage = 0;
				}
			} else {
				// A failed snapshot or lack of memory is reported to errorHandler; other
				// exceptions leave the zoom without a preview.
				errorHandler.onOutOfMemory();
			}
		} catch (Exception ex) {
		} catch (OutOfMemoryError ex) {
			errorHandler.onOutOfMemory();
		}
	}

	private double clampZoom(double zoom) {
		// Mode 3 leaves the zoom unchanged, and a negative bound disables that side. In mode 2
		// with fitZoom 0.5, minZoom 1 and maxZoom 3, a zoom of 2.0 becomes 1.5 and 0.2 becomes
		// 0.5.
		if (zoomLimitMode != 3) {
			double min;
			double max;
			if (zoomLimitMode == 2) {
				min = fitZoom * minZoom;
				max = maxZoom * fitZoom;
			} else {
				min = minZoom;
				max = maxZoom;
			}
			double val = zoom;
			if (min >= 0.0 && zoom < min) {
				val = min;
			}
			if (max >= 0.0 && val > max) {
				val = max;
			}
			zoom = val;
		}
		return zoom;
	}

	final void freezeTileRendering(boolean freeze) {
		// The Java flag makes the page mode setters skip their zoom and tile updates.
		freezeTiles = freeze;
		SetFreezeTile(nativeCtrl, freeze);
	}

	final int getPageCount() {
		// 0 without a document or on error.
		int count = 0;
		try {
			if (doc != null) {
				count = doc.getPageCount();
			}
		} catch (Exception ex) {
		}
		return count;
	}

	private void drawTileRegion(Canvas canvas, int viewX, int viewY, int regionX, int regionY, boolean useThumbs) {
		// Pages are queried in the region, which is shifted during a swipe, but clipped against
		// the view rectangle at viewX and viewY.
		double[] rects = getPageRects(regionX, regionY, viewWidth + regionX, viewHeight + regionY);
		if (rects != null) {
			int n = rects.length / 5;
			for (int g = 0; g < n; g++) {
				int g_base = g * 5;
				int pageNum = (int) rects[g_base];
				boolean drawn = false;
				if (useThumbs) {
					Bitmap bitmap = getThumbnail(pageNum);
					if (bitmap != null) {
						float bmpWidth = bitmap.getWidth();
						float bmpHeight = bitmap.getHeight();
						float x0 = (float) rects[g_base + 1];
						float y0 = (float) rects[g_base + 2];
						float x1 = (float) rects[g_base + 3];
						float y1 = (float) rects[g_base + 4];
						float pageWidth = x1 - x0;
						float pageHeight = y1 - y0;
						float left = Math.max(viewX, x0);
						float top = Math.max(viewY, y0);
						float right = Math.min(viewWidth + viewX, x1);
						float bottom = Math.min(viewHeight + viewY, y1);
						// The visible part of the page picks the matching part of the thumbnail: a
						// page from x 0 to 1000 visible from 250 to 750 on a 100 px thumbnail uses
						// columns 25 to 75.
						srcRectF.set((left - x0) / pageWidth * bmpWidth, (top - y0) / pageHeight * bmpHeight,
								bmpWidth * ((right - x0) / pageWidth), bmpHeight * ((bottom - y0) / pageHeight));
						dstRectF.set(left, top, right, bottom);
						bitmapMatrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.CENTER);
						// Filtering is on only for the scaled thumbnail and switched back off,
						// because tiles are drawn unscaled.
						paint.setFilterBitmap(true);
						canvas.drawBitmap(bitmap, bitmapMatrix, paint);
						paint.setFilterBitmap(false);
						drawn = true;
					}
				}
				// Without a thumbnail the page rectangle is filled in the page colour.
				if (!drawn) {
					canvas.drawRect((float) rects[g_base + 1], (float) rects[g_base + 2],
							(float) rects[g_base + 3], (float) rects[g_base + 4], paint);
				}
			}
		}
	}

	private void drawPageRects(Canvas canvas, double[] rects, int offsetX, int offsetY, boolean useThumbs) {
		// Rectangles of the neighbour canvas are clipped to the view size at the origin and then
		// shifted by the neighbour offsets; entries with page number 0 or less are skipped.
		int n = rects.length / 5;
		for (int g = 0; g < n; g++) {
			int g_base = g * 5;
			int pageNum = (int) rects[g_base];
			if (pageNum > 0) {
				boolean drawn = false;
				if (useThumbs) {
					Bitmap bitmap = getThumbnail(pageNum);
					if (bitmap != null) {
						float bmpWidth = bitmap.getWidth();
						float bmpHeight = bitmap.getHeight();
						float x0 = (float) rects[g_base + 1];
						float y0 = (float) rects[g_base + 2];
						float x1 = (float) rects[g_base + 3];
						float y1 = (float) rects[g_base + 4];
						float pageWidth = x1 - x0;
						float pageHeight = y1 - y0;
						float left = Math.max(0.0F, x0);
						float top = Math.max(0.0F, y0);
						float right = Math.min(viewWidth + 0, x1);
						float bottom = Math.min(viewHeight + 0, y1);
						srcRectF.set((left - x0) / pageWidth * bmpWidth, (top - y0) / pageHeight * bmpHeight,
								bmpWidth * ((right - x0) / pageWidth), bmpHeight * ((bottom - y0) / pageHeight));
						dstRectF.set(offsetX + left, offsetY + top, offsetX + right, offsetY + bottom);
						bitmapMatrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.CENTER);
						paint.setFilterBitmap(true);
						canvas.drawBitmap(bitmap, bitmapMatrix, paint);
						paint.setFilterBitmap(false);
						drawn = true;
					}
				}
				if (!drawn) {
					canvas.drawRect((float) offsetX + (float) rects[g_base + 1],
							(float) offsetY + (float) rects[g_base + 2],
							(float) offsetX + (float) rects[g_base + 3],
							(float) offsetY + (float) rects[g_base + 4], paint);
				}
			}
		}
	}

	private void openDocument(PDFDoc document, boolean streaming) {
		// Old tiles, thumbnails and queued document-open messages are dropped before switching.
		docOpenHandler.removeMessages(0);
		cancelRendering();
		tileCache.clear();
		thumbCache.clear();
		System.gc();
		// Native thumbnail rendering is turned off and on so it starts over for the new document.
		if (thumbRenderEnabled) {
			SetThumbRenderEnabled(nativeCtrl, false, thumbSize);
			SetThumbRenderEnabled(nativeCtrl, true, thumbSize);
		}
		// A normal open binds the document to the native viewer; on failure doc stays null and a
		// short centred toast shows the error. A streaming open takes the document as it is.
		if (!streaming) {
			try {
				SetDoc(nativeCtrl, document.getHandle());
				doc = document;
			} catch (Exception ex) {
				doc = null;
				Toast toast = Toast.makeText(getContext(), "Opening document failed: " + ex.toString(), 0);
				toast.setGravity(17, 0, 0);
				toast.show();
				invalidate();
			}
		} else {
			doc = document;
		}
		thumbCache.setDoc(doc);
		clearToolState();
		if (toolManager != null) {
			tool = toolManager.createDefaultTool();
		}
		streamingDoc = streaming;
		// Thumbnails from the Java cache: a local document loads every thumbnail up front under
		// the document lock, a streaming one asks the native side to download them; in the other
		// cases a streaming download of thumbnails is switched off.
		if (thumbsEnabled) {
			if (!thumbRenderEnabled && !streamingDoc) {
				try {
					lockDocument(true);
					thumbCache.loadRange(-1, -1);
				} finally {
					unlockDocument();
				}
			} else if (!thumbRenderEnabled && streamingDoc) {
				SetDownloadThumb(nativeCtrl, true);
			}
		}
		if (streamingDoc && (!thumbsEnabled || thumbRenderEnabled)) {
			SetDownloadThumb(nativeCtrl, false);
		}
		// These flags make the next onMeasure reapply modes and resize natively; the document
		// listener is called right away, before that layout runs.
		pageModeChanged = true;
		docOpened = true;
		forceLayout = true;
		requestLayout();
		if (documentListener != null) {
			documentListener.a();
		}
	}

	private double[] getPageRects(double x1, double y1, double x2, double y2) {
		return GetPageRects(nativeCtrl, x1, y1, x2, y2);
	}

	private int getPrevCanvasId(int canvasId) {
		return GetPrevCanvasId(nativeCtrl, canvasId);
	}

	private int getNextCanvasId(int canvasId) {
		return GetNextCanvasId(nativeCtrl, canvasId);
	}

	final int getHScrollInt() {
		// Rounds the native position to the nearest pixel, so 12.5 becomes 13.
		return (int) (GetHScrollPos(nativeCtrl) + 0.5);
	}

	final int getVScrollInt() {
		return (int) (GetVScrollPos(nativeCtrl) + 0.5);
	}

	private Bitmap getThumbnail(int pageNum) {
		// The caller must hold renderLock, as onDraw does: it is released around cancelRendering
		// and taken again before loading.
		int firstPage = 1;
		ThumbPage cached = thumbCache.get(pageNum);
		Bitmap bitmap;
		if (cached != null) {
			bitmap = cached.bitmap;
		} else if (!thumbRenderEnabled) {
			// Java-side loading applies only when native thumbnail rendering is off; with it on,
			// an uncached page yields null and the caller fills a plain rectangle.
			int capacity = thumbCache.capacity();
			if (thumbCache.size() == capacity) {
				// reload a range of thumbnails centered on the requested page
				int start = pageNum - capacity / 2;
				// With capacity 20, page 35 loads pages 25 to 44; page 5 gives a start of -5, so
				// pages 1 to 20 are loaded.
				if (start > 0) {
					firstPage = start;
				}
				int lastPage = firstPage + capacity - 1;
				ThumbPage loaded;
				try {
					renderLock.unlock();
					cancelRendering();
					renderLock.lock();
					lockDocument(true);
					thumbCache.loadRange(firstPage, lastPage);
					loaded = thumbCache.get(pageNum);
				} finally {
					unlockDocument();
					// After any load a tile message is sent so the view is redrawn.
					tileHandler.sendEmptyMessage(0);
				}
				bitmap = loaded != null ? loaded.bitmap : null;
			} else {
				// While the cache still has room, only the requested page is loaded.
				try {
					renderLock.unlock();
					cancelRendering();
					renderLock.lock();
					lockDocument(true);
					bitmap = thumbCache.loadThumb(pageNum);
				} finally {
					unlockDocument();
					tileHandler.sendEmptyMessage(0);
				}
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Bindings into the native viewer; all but PDFViewCtrlCreate and DestroyRenderData take the
	 * viewer handle from nativeCtrl as their first argument.
	 */
	private static native void CancelFindText(long nativePDFView);

	private static native void CancelRendering(long nativePDFView);

	private static native void CloseDoc(long nativePDFView);

	private static native double[] ConvCanvasPtToScreenPt(long nativePDFView,
			double x, double y);

	private static native double[] ConvPagePtToCanvasPt(long nativePDFView,
			double x, double y, int pageNum);

	private static native double[] ConvPagePtToScreenPt(long nativePDFView,
			double x, double y, int pageNum);

	private static native double[] ConvScreenPtToCanvasPt(long nativePDFView,
			double x, double y);

	private static native double[] ConvScreenPtToPagePt(long nativePDFView,
			double x, double y, int pageNum);

	private static native void Destroy(long nativePDFView);

	private static native void DestroyRenderData(long nativeRenderData,
			long p1, long p2);

	static native void DoProgressiveRender(long nativePDFView);

	static native void DownloaderFinishedDownload(long nativePDFView, long key);

	static native void DownloaderUpdateOutline(long nativePDFView, long key);

	private static native boolean DownloaderUpdatePage(long nativePDFView,
			long key, int page_num, int pagepart_num);

	static native void DownloaderUpdateThumb(long nativePDFView, long key, int page_num, int pagepart_num);

	static native boolean FindText(long nativePDFView, String pattern,
			boolean match_case, boolean whole_word, boolean search_up,
			boolean reg_expression);

	private static native int GetCellPerCol(long nativePDFView);

	private static native int GetCellPerRow(long nativePDFView);

	private static native int GetCellSideLength(long nativePDFView);

	static native int GetCurCanvasId(long nativePDFView);

	private static native int GetCurrentPage(long nativePDFView);

	static native long GetDoc(long nativePDFView);

	static native double GetFindTextProgress(long nativePDFView);

	private static native double GetHScrollPos(long nativePDFView);

	private static native int GetNextCanvasId(long nativePDFView,
			int canvas_id);

	private static native int GetPageNumberFromScreenPt(long nativePDFView,
			double x, double y);

	private static native int GetPagePresentationMode(long nativePDFView);

	private static native double[] GetPageRects(long nativePDFView, double x1,
			double y1, double x2, double y2);

	private static native int GetPageViewMode(long nativePDFView);

	private static native int GetPrevCanvasId(long nativePDFView,
			int canvas_id);

	private static native int GetTilingRegionHeight(long nativePDFView);

	private static native int GetTilingRegionWidth(long nativePDFView);

	private static native double GetVScrollPos(long nativePDFView);

	private static native double GetZoom(long nativePDFView);

	private static native boolean IsFinishedRendering(long nativePDFView,
			boolean progressive);

	/**
	 * no_overscroll true keeps the position inside the content; scrollBy passes it only when no
	 * fling or zoom is running.
	 */
	private static native void OnScroll(long nativePDFView, int delta_x,
			int delta_y, boolean no_overscroll);

	private static native void OnSize(long nativePDFView, int cx, int cy,
			int canvas_cx, boolean no_overscroll);

	private native long[] PDFViewCtrlCreate(RenderCallback callback);

	private static native void PopViewingStates(long nativePDFView,
			boolean prep_render);

	private static native void PurgeMemory(long nativePDFView);

	static native void PushViewingStates(long nativePDFView);

	private static native void RequestRender(long nativePDFView);

	private static native void SetBackgroundColor(long nativePDFView, byte r,
			byte g, byte b, byte a);

	private static native void SetCaching(long nativePDFView, boolean caching);

	private static native boolean SetCurrentPage(long nativePDFView, int pageno);

	private static native void SetDefaultPageColor(long nativePDFView,
			byte r, byte g, byte b);

	private static native void SetDoc(long nativePDFView, long doc);

	private static native void SetDownloadThumb(long nativePDFView,
			boolean download_thumb);

	private static native void SetFreezeTile(long nativePDFView,
			boolean freeze_tiles);

	private static native void SetHighlightFields(long nativePDFView,
			boolean hcontrols);

	private static native void SetImageSmoothing(long nativePDFView,
			boolean image_smoothing);

	/**
	 * Both amounts are in bytes; setMemoryLimit puts all of its memory into the page cache.
	 */
	private static native void SetMemInfo(long nativePDFView,
			double reserved_for_thumbcache, double reserved_for_docpagecache);

	private static native void SetOverprint(long nativePDFView,
			int mode);

	private static native void SetPagePresentationMode(long nativePDFView,
			int pagepmode);

	private static native void SetPageSpacing(long nativePDFView, int xs1,
			int xs2, int ys1, int ys2);

	private static native void SetPageViewMode(long nativePDFView,
			int viewmode);

	private static native void SetThumbRenderEnabled(long nativePDFView,
			boolean thumb_enabled, int thumb_size);

	/**
	 * Two forms: a plain zoom, and a zoom around a screen pivot as used by setZoomAt and the
	 * double tap.
	 */
	private static native boolean SetZoom(long nativePDFView,
			double zoom_factor, boolean to_limit);

	private static native boolean SetZoom(long nativePDFView, int pivot_x,
			int pivot_y, double zoom_factor, boolean to_limit);

	private static native void Update(long nativePDFView,
			boolean has_new_doc_size);

	private static native void UpdatePageLayout(long nativePDFView);
}
