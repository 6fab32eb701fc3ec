package com.calnovo.mobile.android.reader.view.issue;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ViewportListener;
import com.calnovo.mobile.android.reader.util.BitmapCache;
import com.calnovo.mobile.android.reader.view.layers.LayerController;

/**
 * OpenGL surface that renders the pages of an issue.
 */
public class SmartSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback, ViewportListener,
        PageSelectionListener {

    /**
     * Logging tag.
     */
    protected static final String TAG = SmartSurfaceView.class.getSimpleName();
    /**
     * OpenGL renderer.
     */
    protected GLPageRenderer renderer;
    /**
     * OpenGL page manager.
     */
    protected PageRenderer pageManager = null;
    /**
     * Coverage scale factor currently in use.
     */
    protected float zoom;
    /**
     * Current horizontal distance from surface center.
     */
    protected float panX;
    /**
     * Current vertical distance from surface center.
     */
    protected float panY;
    /**
     * Holds previous "ready" state.
     */
    boolean ready = false;
    /**
     * Posts delayed page requests.
     */
    Handler handler = new Handler();
    /**
     * Surface width.
     */
    int surfaceWidth = 0;
    /**
     * Surface height.
     */
    int surfaceHeight = 0;

    private ZoomTouchListener touchListener;

    /**
     * Reference to the layer container of the current page.
     */
    LayerController layers;

    /**
     * Rotation matrix.
     */
    final float mMVPMatrix[] = new float[16];

    /**
     * Reference to the current issue.
     */
    protected Entitlement document = null;

    /**
     * Current view state
     */
    protected ViewState zoomState = ViewState.IDLE_FIT;

    /**
     * Horizontal drag distance.
     */
    protected int swipeOffset = 0;

    protected int pendingPage = 0;

    /**
     * Stores the current description of all pages.
     */
    BitmapCache displayInfo;

    int lastIndex;

    /**
     * Use in landscape mode to center the single page.
     */
    private int landscapeX = 0;

    /**
     * Use in Portrait mode to center the single page.
     */
    private int portraitX = 0;

	/**
     * Use in landscape mode to center the single page.
     */
    private int landscapeY = 0;

    /**
     * Use in Portrait mode to center the single page.
     */
    private int portraitY = 0;

    /**
     * Boolean indicating whether the page count has changed and a redraw must be initiated.
     */
    boolean pendingRedraw = false;

    /**
     * Width of the current page.
     */
    int pageWidth = -1;
    /**
     * Height of the current page.
     */
    int pageHeight = -1;
    
    /**
     * Standard constructor with only context.
     *
     * @param context Application
     */
    public SmartSurfaceView(final Context context) {
        super(context);
        init();
    }

    /**
     * Constructor used when inflating from XML.
     *
     * @param context Application
     * @param attrs   Android attributes
     */
    public SmartSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Initialize the surface view.
     */
    private void init() {
        getHolder().addCallback(this);
        SurfaceHolder holder = getHolder();
        // The renderer receives this view as both owner and listener, plus the holder it draws to.
        renderer = new GLPageRenderer(this, holder, this);
        pageManager = PageRenderer.getInstance();
        // The page manager is a shared instance; this view registers as its listener.
        pageManager.setListener(this);

        getContext();
        SurfaceGestureListener listener = new SurfaceGestureListener(this);
        touchListener = new ZoomTouchListener(listener);


        // OpenGL ES 2.0. GLSurfaceView requires the client version and the config chooser to be
        // set before setRenderer.
        setEGLContextClientVersion(2);

        // RGB 565 with no alpha, depth or stencil buffer, matching the RGB_565 holder format set
        // below.
        setEGLConfigChooser(5, 6, 5, 0, 0, 0);

        setRenderer(renderer);
        // Frames are drawn only on request, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    	// 16-bit surface format
    	this.getHolder().setFormat(PixelFormat.RGB_565);
    }

    /**
     * Links to the teaser layout.
     *
     * @param frameLayout Layout containing the current surface
     */
    public final void setLayout(final FrameLayout frameLayout) {
        // Must be called before the surface changes, because surfaceChanged uses layers without a
        // null check.
        layers = new LayerController(frameLayout);
    }

    /**
     * Called when the surface view reports a change on the surface.
     * Stores the new surface dimensions and passes them on.
     *
     * @param holder Surface holder instance
     * @param format Current surface format
     * @param w      Current surface width
     * @param h      Current surface height
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int w, final int h) {
        // The sizes are kept for computeClampedOffset.
        super.surfaceChanged(holder, format, w, h);
        surfaceWidth = w;
        surfaceHeight = h;
        holder.setFormat(PixelFormat.RGB_565);
        pageManager.setSurfaceSize(w, h);
        renderer.setHolder(holder);
        layers.updateBounds(getPageRect());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // document is dereferenced here, so setDocument must run before the surface is created.
        super.surfaceCreated(holder);
        holder.setFormat(PixelFormat.RGB_565);
        Rect holderRect = holder.getSurfaceFrame();
        pageManager.setSurfaceSize(holderRect.width(), holderRect.height());
        renderer.setHolder(holder);
        document.getCurrentPage();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);

        // The holder is detached first, then pages are recycled, then the static texture cache and
        // shader programs are released along with the surface.
        if (renderer != null) {
            renderer.setHolder(null);
        }

        if (pageManager != null) {
            pageManager.recycle();
        }

        PageDrawable.clearTextureCache();
        PageDrawable.releasePrograms();
    }

    /**
     * Contextual events captured by our touch listener.
     * Controls the scrolling of the current surface view.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean retVal = false;

        // getAction() is not masked, so a secondary-pointer up event is not ACTION_UP and goes to
        // the default branch.
        switch (event.getAction()) {
            case (MotionEvent.ACTION_UP):
                // While navigating, the final up event bypasses the touch listener. The state then
                // returns to idle fit or idle zoomed.
                if (!zoomState.equals(ViewState.NAVIGATING)) {
                    retVal = touchListener.onTouch(this, event);
                }

                if (document.isFitWidth()) {
                    zoomState = ViewState.IDLE_FIT;
                } else {
                    zoomState = ViewState.IDLE_ZOOMED;
                }

                int currentPage = document.getCurrentPage();
                // Swipe resolution runs only after a horizontal drag and while no page animation
                // is running.
                if (swipeOffset != 0 && renderer.getState() != RenderState.ANIMATE) {
                    PagePosition intent = PagePosition.CURRENT;
                    // Below -100 moves to the next page, 100 or more to the previous one, and
                    // anything between stays. A move past the first or last page in reading order
                    // also stays. E.g. -150 on a left-to-right issue that is not on its last page
                    // gives NEXT; exactly -100 gives CURRENT.
                    if (swipeOffset < -100) {
                        if ((document.isVisiblePage(currentPage) && !document.isRightToLeft())
                                || (document.isLeadingPage(currentPage) && document.isRightToLeft())) {
                            intent = PagePosition.CURRENT;
                        } else {
                            intent = PagePosition.NEXT;
                        }
                    } else if (swipeOffset < 0) {
                        intent = PagePosition.CURRENT;
                    } else if (swipeOffset < 100) {
                        intent = PagePosition.CURRENT;
                    } else {

                        if ((document.isLeadingPage(currentPage) && !document.isRightToLeft())
                                || (document.isVisiblePage(currentPage) && document.isRightToLeft())) {
                            intent = PagePosition.CURRENT;
                        } else {
                            intent = PagePosition.PREVIOUS;
                        }
                    }


                    if (!intent.equals(PagePosition.CURRENT)) {
                        int step = document.isZoomable() ? 2 : 1;
                        if (document.isRightToLeft()) {
                            step = -step;
                        }
                        if (intent.equals(PagePosition.PREVIOUS)) {
                            step = -step;
                        }
                        renderer.animateToPage(intent, currentPage + step);
                        document.selectPage(currentPage + step, false);
                        layers.showLayers();
                        break;
                    }
                    // Snaps back to the current page and restores the overlays.
                    renderer.animateToPage(PagePosition.CURRENT, currentPage);
                    layers.showLayers();
                }
                break;
            default:
                retVal = touchListener.onTouch(this, event);
                break;
        }

        return retVal;
    }

    @Override
    public final void onPageSelected(final int selectedPage) {
        // Before markReady, the request is retried after 300 ms through PageShowRunnable. Once
        // ready, the current page is requested rather than selectedPage.
        if (renderer == null || document == null) {
            return;
        }

        // Render the selected page
        if (ready) {
            renderPage(getContext(), 0);
            renderer.requestPage(document.getCurrentPage());
        } else {
            handler.postDelayed(new PageShowRunnable(this, selectedPage), 300);
        }
    }

    @Override
    public final void onPageSelected(final int selectedPage, final boolean isPageSelection) {
        if (document == null) {
            return;
        }

        // The offset is the change from the previous page count state, halved when zoomable
        // because each step spans two pages. E.g. zoomable 4 to 6 gives 1 (NEXT), and 4 to 5
        // rounds to 0; non-zoomable 5 to 4 gives -1.
        boolean islandscape = document.isZoomable();
        int oldPage = document.getPageCountState();
        int newPage = document.getCurrentPage();

        int pageOffset;

        if (islandscape) {
            pageOffset = (newPage - oldPage) / 2;
        } else {
            pageOffset = newPage - oldPage;
        }

        // A direct selection never animates; a right-to-left issue reverses the direction.
        if (isPageSelection) {
            pageOffset = 0;
        } else if (document.isRightToLeft()) {
            pageOffset = -pageOffset;
        }
        // Forces renderPage to reload the overlay for the new page.
        pendingRedraw = true;
        renderPage(getContext(), 0);

        zoomState = ViewState.IDLE_FIT;

        switch (pageOffset) {
            case -1:

                // An animation already heading to the same page in the same direction is not
                // restarted.
                if (renderer.animTargetPage != selectedPage || renderer.direction != PagePosition.PREVIOUS) {
                    renderer.animateToPage(PagePosition.PREVIOUS, selectedPage);
                }
                return;
            case 0:
                break;
            case 1:

                if (renderer.animTargetPage != selectedPage || renderer.direction != PagePosition.NEXT) {
                    renderer.animateToPage(PagePosition.NEXT, selectedPage);
                }
                return;
            // A jump of more than one step falls through to a plain request without animation.
            default:
                break;

        }
        renderer.requestPage(selectedPage);

    }

    @Override
    public final void onScale(final float x, final float y, final float scale) {

        // Updates are skipped unless x, y or scale changed by more than 1e-10.
        if (Math.abs(panX - x) < 1e-10 && Math.abs(panY - y) < 1e-10 && Math.abs(zoom - scale) < 1e-10) {
            return;
        }
        panX = x;
        panY = y;
        zoom = scale;
        renderer.requestCurrentPage();
    }

    @Override
    public final void onTranslate(final float x, final float y, final float z) {
        // N/A
    }

    /**
     * Links the renderer to the form layer and assigns the issue.
     *
     * @param entitlement Current issue
     * @param bitmapCache Page / drawing info cache
     */
    public final void setDocument(final Entitlement entitlement, final BitmapCache bitmapCache) {

        // Pages of the previous issue are cleared first. setIssue below is called without a null
        // check.
        if (pageManager != null) {
            pageManager.clearPages();
        }

        document = entitlement;
        displayInfo = bitmapCache;
        pageManager.setIssue(entitlement);
        swipeOffset = 0;
        // The overlay loads only once the surface is ready; renderPage returns early before that.
        pendingRedraw = true;
        renderPage(getContext(), 0);

    }

    /**
     * Returns the vertical page offset, or the last stored one if the page does not exist.
     * Returns either zero or landscape/ptortrait.
     *
     * @param page Page to search for
     * @return Vertical offset
     */
    public final int getPageTop(final int page, final Integer viewWidth, final Integer viewHeight) {
        // check if we know of landscape to portrait offset already
        PageDrawable jedi = pageManager.getPage(page, displayInfo);
        // When the page is not loaded, the last offset computed for the current mode is returned
        // (landscape when zoomable, else portrait; 0 before any).
        int returnValue = 0;
        if (jedi == null) {
            if (document.isZoomable()) {
                returnValue = landscapeY;
            } else {
                returnValue = portraitY;
            }

        } else {
            // see if we have to zoom-to-fit page before we offset it vertically
            int contentHeight;
            // viewHeight must be non-null whenever viewWidth is, because it is unboxed. The value
            // from computeFitWidth is used as the content height.
            if (viewWidth != null) {
                contentHeight = jedi.computeFitWidth(viewWidth, viewHeight);

            } else {
                contentHeight = jedi.getScaledHeight();
            }
            // Centres vertically plus one pixel, e.g. a view 1000 tall with content 800 gives 101.
            // The value is stored per mode for the not-loaded case.
            returnValue = (getHeight() - contentHeight) / 2 + 1;

            if (document.isZoomable()) {
                landscapeY = returnValue;
            } else {
                portraitY = returnValue;
            }
        }

        return returnValue;
    }

    /**
     * Returns the horizontal page offset, or the last stored one if the page does not exist.
     * Returns either zero or landscape/portrait.
     *
     * @param page Page to search for
     * @return Horizontal offset
     */
    public final int getPageLeft(final int page, final Integer viewWidth, final Integer viewHeight) {
        PageDrawable jedi = pageManager.getPage(page, displayInfo);
        int returnValue = 0;
        // Same fallback as getPageTop, using the stored horizontal offsets.
        if (jedi == null) {
            if (document.isZoomable()) {
                returnValue = landscapeX;
            } else {
                returnValue = portraitX;
            }
        } else {

            // see if a "fit to width" function is used at the moment
            int contentWidth;
            // The width is doubled before the fit, and viewHeight must be non-null here. The
            // result centres the page plus one pixel, e.g. 1280 wide with content 1000 gives 141.
            if (viewWidth != null) {
                contentWidth = jedi.computeFitHeight(viewWidth * 2, viewHeight);

            } else {
                contentWidth = jedi.getScaledWidth();
            }

            //get the correct offset
            returnValue = (getWidth() - contentWidth) / 2 + 1;

            //save the calculated offset for later reuse
            if (document.isZoomable()) {
                landscapeX = returnValue;
            } else {
                portraitX = returnValue;
            }
        }

        return returnValue;
    }

    /**
     * Clamps the given offset so the zoomed page stays on screen.
     *
     * @param aZoom Current zoom
     * @param x     Horizontal scroll
     * @param y     Vertical scroll
     * @return PointF instance
     */
    protected final PointF computeClampedOffset(final float aZoom, final float x, final float y) {
        // Read surface dimensions
        final int texWidth = surfaceWidth * 1;
        final int texHeight = surfaceHeight * 1;

        // Read image dimensions - could be optimized
        PageDrawable page = pageManager.getPage(document.getCurrentPage(), displayInfo);
        // No loaded page gives (0, 0), and at zoom 1 or less the offset is returned unclamped.
        // Surface sizes come from surfaceChanged and are 0 before it.
        if (page == null) {
            return new PointF(0, 0);
        }
        // Simple case: image smaller than screen!
        if (aZoom <= 1) {
            return new PointF(x, y);
        }

        final int imgWidth = page.getScaledWidth();
        final int imgHeight = page.getScaledHeight();

        // Do the triangle magic!
        final float interceptMult = aZoom / (aZoom - 1);

        // Assuming a 0,0 image position, compute the maximum and minimum image offsets, respectively
        float nuX, nuY;

        // Horizontal

        // If image doesn't fill screen, center it
        if (imgWidth * aZoom < texWidth) {

            // Keep image in center
            nuX = texWidth / 2;

            // Regular case: image fills screen
        } else {
            // The range is the image edges scaled by zoom/(zoom-1), with the upper bound reduced
            // by width/(zoom-1). E.g. zoom 2, surface 1000, image 800: min 100·2 = 200 and max
            // 900·2 − 1000 = 800, so x is clamped to [200, 800]. (texWidth - imgWidth) / 2 is
            // integer division.
            float imgXMin = (texWidth - imgWidth) / 2;
            float imgXMax = imgXMin + imgWidth;

            imgXMin *= interceptMult;
            imgXMax *= interceptMult;

            imgXMax -= texWidth / (aZoom - 1);
            nuX = Math.max(imgXMin, Math.min(x, imgXMax));

        }

        // Vertical
        // If image doesn't fill screen, center it
        if (imgHeight * aZoom < texHeight) {

            // Keep image in center
            nuY = texHeight / 2;

            // Regular case: image fills screen
        } else {
            // Same clamping on the vertical axis.
            float imgYMin = (texHeight - imgHeight) / 2;
            float imgYMax = imgYMin + imgHeight;

            imgYMin *= interceptMult;
            imgYMax *= interceptMult;

            imgYMax -= texHeight / (aZoom - 1);
            nuY = Math.max(imgYMin, Math.min(y, imgYMax));

        }
        return new PointF(nuX, nuY);
    }

    /**
     * Marks that the surface is ready to draw the current page.
     */
    final void markReady() {
        // renderPage and onPageSelected have no effect on rendering until this runs.
        this.ready = true;
    }

    /**
     * Renders the current page overlay.
     *
     * @param context   App / activity context
     * @param pageShift Number of page steps away from the current page
     */
    final void renderPage(final Context context, int pageShift) {

        // Nothing happens until the surface is ready, an issue is set and a redraw is pending.
        if (!this.ready || document == null || pageManager == null) {
            return;
        }

        if (!pendingRedraw) {
            return;
        }

        int currentPage = document.getCurrentPage();
        // The shift is reversed for right-to-left issues and doubled when zoomable, e.g. shift 1
        // from page 6 on a zoomable right-to-left issue checks page 4.
        if (pageShift != 0) {

            if (document.isRightToLeft()) {
                pageShift = -pageShift;
            }

            // Two pages per step when zoomable
            if (document.isZoomable()) {
                currentPage = currentPage + pageShift * 2;
            } else {
                currentPage = currentPage + pageShift;
            }
        }

        // Check if the page has been drawn,
        if (pageManager.getPage(currentPage, displayInfo) != null) {
            // pendingRedraw stays set until the page has been drawn, so a later call retries the
            // overlay load.
            layers.load(context, document, getPageRect());
            layers.showLayers();
            pendingRedraw = false;
        }

    }

    /**
     * Return a rectangle that describes the coordinates of the current page.
     *
     * @return Page rectangle
     */
    private RectF getPageRect() {
        // Centres the current page in the holder frame; an unloaded page gives a zero-size
        // rectangle at the centre. E.g. frame 1080×1920 with page 1000×1500 gives (40, 210, 1040,
        // 1710).
        PageDrawable page = pageManager.getPage(document.getCurrentPage(), displayInfo);

        int bitmapWidth = 0;
        int bitmapHeight = 0;

        Rect holderFrame = getHolder().getSurfaceFrame();

        if (page != null) {
            bitmapWidth = page.getScaledWidth();
            bitmapHeight = page.getScaledHeight();
            pageWidth = page.getScaledWidth();
            pageHeight = page.getScaledHeight();
        }

        // These locals shadow the fields; the frame is read directly, not the values stored in
        // surfaceChanged.
        int surfaceWidth = holderFrame.width();
        int surfaceHeight = holderFrame.height();
        float floatX = ((float) (surfaceWidth - bitmapWidth)) / 2.0f;
        float floatY = ((float) (surfaceHeight - bitmapHeight)) / 2.0f;
        int pageX = (int) floatX;
        int pageY = (int) floatY;

        return new RectF(pageX, pageY, pageX + bitmapWidth, pageY + bitmapHeight);
    }

    /**
     * Event listener for configuration changes (ie. device rotation).
     *
     * @param newConfiguration Current configuration
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfiguration) {
        if (layers != null) {
            layers.clear();
        }
        if (pageManager != null) {

            // The page size is remembered only on page 1, before recycling discards the pages.
            if (document != null && document.getCurrentPage() == 1) {
                if (pageManager.getPage(document.getCurrentPage(), displayInfo) != null) {
                    pageWidth = pageManager.getPage(document.getCurrentPage(), displayInfo).getScaledWidth();
                    pageHeight = pageManager.getPage(document.getCurrentPage(), displayInfo).getScaledHeight();
                }
            }
            // Pages are recycled so they are rebuilt for the new configuration.
            pageManager.recycle();
            
        }

    }

    /**
     * Releases the pages of the page manager.
     */
    @Override
    public void onPause() {
        // pageManager is used without a null check.
        pageManager.releasePages();
    }

    /**
     * Resets the overlays and recycles the pages so both are rebuilt. pageManager is used without
     * a null check.
     */
    public final void refreshLayout() {
        if (layers != null) {
            layers.clear();
        }

        pageManager.recycle();
        
    }

    public static void clearState() {
    }

    static void log(final SmartSurfaceView view, final String message) {
        Log.d(TAG, message);
    }

    static void logWarning(final SmartSurfaceView view, final String message) {
        Log.w(TAG, message);
    }

    static void logInput(final SmartSurfaceView view, final String message) {
        Log.v(TAG, message);
    }

}
