/*
 * Draws issue pages with OpenGL ES 2.0 on the GLSurfaceView render thread, driven by a small state
 * machine of IDLE, DRAW and ANIMATE. Request methods called from other threads take the renderer's
 * monitor and then the surface holder's monitor, record a target page, zoom or fling velocity,
 * switch the state and call requestRender. onDrawFrame holds the renderer's monitor for the whole
 * frame: DRAW draws once and falls back to IDLE, while ANIMATE runs a page slide, a zoom or a
 * fling pan, requesting frame after frame until time runs out and resetAnimation returns to IDLE.
 * All drawing ends in drawTranslated (two pages side by side at a horizontal offset) or in a
 * scale-about-a-point matrix, combined with the pixel projection built in onSurfaceChanged. Pan,
 * zoom, swipe offset and page size are read from, and written back to, fields of the
 * SmartSurfaceView.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.SurfaceHolder;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.content.Entitlement;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Responsible for rendering pages to the surface.
 */
final class GLPageRenderer implements GLSurfaceView.Renderer {
    /* the current render state, decides whether to draw */
    private RenderState state;

    /* pan velocity, or the pan delta while zooming */
    private float panX;
    /**
     * For a fling these hold the starting velocity given to startPanning. For a zoom the first
     * frame replaces them with the total pan change from the start point to the clamped end point.
     */
    private float panY;

    /* the current view, drawer, and target context */
    final SmartSurfaceView view;
    /**
     * Every request method does nothing while this is null, and its monitor is the lock taken
     * around each state change and each animation frame.
     */
    private SurfaceHolder holder;
    private boolean surfaceValid;
    /**
     * Captured in onSurfaceCreated and passed to every PageDrawable draw call, so no page can be
     * drawn before that callback has run.
     */
    private GL10 gl;
    /**
     * Target of every requestRender call; onSurfaceChanged also casts it to SmartSurfaceView to
     * mark it ready.
     */
    private GLSurfaceView glView;
    private int viewWidth;
    private int viewHeight;
    /**
     * Holds zeros until onSurfaceChanged builds the projection that maps surface pixels, origin
     * top-left, to clip space.
     */
    private final float[] projMatrix;
    private final Paint fillPaint;

    /* animation specific attributes */
    PagePosition direction;
    /**
     * onDrawFrame sets this to tag what caused the next draw, and each draw helper appends it to
     * its log line and then clears it.
     */
    private String logPrefix;
    /**
     * A value of -1 means no page slide is pending; in the ANIMATE state a value of 0 or more
     * selects the slide branch ahead of zoom and pan.
     */
    protected int animTargetPage;
    /**
     * Set to startX minus targetX in pixels; the sign tells which way the slide moves.
     */
    private int animDistance;
    /**
     * Zero marks an animation whose first frame has not yet run; that frame copies lastFrameTime
     * here and does its one-time setup.
     */
    private long animStartTime;
    private long lastFrameTime;
    /**
     * Length in milliseconds: 50 per 100 pixels of slide distance, 300 for a zoom and 1000 for a
     * fling.
     */
    private long animDuration;
    private int animStartX;
    /**
     * Both flags are set at the start of each slide; one is cleared when a swipe back to the
     * current page must leave that half empty.
     */
    private boolean drawLeft;
    private boolean drawRight;
    /**
     * A value above zero selects the zoom branch when no page slide is pending; resetAnimation
     * puts it back to 0.
     */
    private float zoomTarget;
    private float zoomStart;
    /**
     * While true, a slide frame copies its current x into view.pendingPage and then finishes, and
     * a zoom skips its easing and jumps straight to the end values.
     */
    protected boolean restartPending;
    /**
     * These four are captured on the first frame of a slide and reused by every later frame, so
     * the page lookups run once per slide.
     */
    private PageDrawable fromPage;
    private PageDrawable toPage;
    private int fromPageIndex;
    private int toPageIndex;

    /**
     * Starts at -2, distinct from the -1 used by animTargetPage; resetAnimation stores the
     * finished target here so animateToPage can spot a request for the page already shown.
     */
    protected int lastPage;
    /**
     * Page index that drawPages reads as the current page.
     */
    private int pendingPage;

    /**
     * Created on first use and kept for later frames; it draws the placeholder in a slot whose
     * page is not loaded.
     */
    private TileRenderer blankDrawer = null;

    /**
     * Base constructor.
     */
    public GLPageRenderer(SmartSurfaceView view, SurfaceHolder holder, GLSurfaceView glView) {
        this.view = view;
        this.surfaceValid = false;
        // holder and glView stay null here and are assigned from the arguments further down.
        this.holder = null;
        this.state = RenderState.IDLE;
        this.glView = null;
        this.viewWidth = 0;
        this.viewHeight = 0;
        // Filled in by onSurfaceChanged once the surface size is known.
        projMatrix = new float[16];

        logPrefix = "";
        animDistance = 0;
        animStartTime = 0;
        lastFrameTime = 0;
        animDuration = 0;
        drawLeft = true;
        drawRight = true;
        animTargetPage = -1;
        // -2 cannot equal a target of -1, so a first request is not taken for a repeat of the last
        // page.
        lastPage = -2;
        animStartX = 0;
        zoomTarget = 0;
        zoomStart = 0;
        restartPending = false;

        blankDrawer = null;

        this.holder = holder;
        this.glView = glView;
        // Opaque black solid fill.
        this.fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF000000);
    }

    /**
     * Returns the field directly, without taking the renderer or holder monitor.
     */
    public final RenderState getState() {
        return this.state;
    }

    /**
     * Replaces the surface holder, synchronizing on the previous one if there was one.
     */
    public final void setHolder(SurfaceHolder newHolder) {
        // With no previous holder there is no monitor to take, so the new one is stored directly;
        // otherwise the swap waits for any block holding the old holder's monitor.
        if (holder == null) {
            holder = newHolder;
        } else {
            synchronized (holder) {
                holder = newHolder;
            }
        }
        if (holder == null) {
        }
    }

    /**
     * Arranges for a particular page to be redrawn.
     */
    public final synchronized void requestPage(int pos) {
        // The request is dropped rather than queued unless onSurfaceChanged has marked the view
        // ready, a holder exists and no draw or animation is underway.
        if (view.ready && holder != null && state == RenderState.IDLE) {
            synchronized (holder) {
                pendingPage = pos;
                SmartSurfaceView.log(view, "!> current page req = " + pos);
                lastPage = pos;
                // DRAW makes the next onDrawFrame call drawPages once, which sets the state back
                // to IDLE.
                state = RenderState.DRAW;
                holder.notifyAll();
                glView.requestRender();
            }
        }
    }

    /**
     * Arranges for the current page to be redrawn.
     */
    public final synchronized void requestCurrentPage() {
        // Same as requestPage but takes the page from the document and does not check view.ready.
        if (holder != null && state == RenderState.IDLE) {
            synchronized (holder) {
                pendingPage = view.document.getCurrentPage();
                lastPage = pendingPage;
                state = RenderState.DRAW;
                holder.notifyAll();
                glView.requestRender();
            }
        }
    }

    /**
     * Arranges for the surface to zoom in or out.
     */
    public final synchronized void animateZoom(float zoomTo,
                                               float zoomFrom) {
        // A zoom request arriving during any running animation is ignored, not queued.
        if (holder != null) {
            synchronized (holder) {
                if (state != RenderState.ANIMATE) {
                    pendingPage = view.document.getCurrentPage();
                    lastPage = pendingPage;
                    // animTargetPage is left alone, so the zoom branch runs only when no page
                    // slide is pending (animTargetPage below 0) and zoomTo is above 0.
                    state = RenderState.ANIMATE;
                    zoomTarget = zoomTo;
                    zoomStart = zoomFrom;
                    // The first zoom frame uses this as its start time, so the wait for that frame
                    // counts toward the 300 ms duration.
                    lastFrameTime = System.currentTimeMillis();
                    glView.requestRender();
                }
            }
        }
    }

    /**
     * Animates from the current page to a new page.
     * Note this will check to see if the animation is required first.
     */
    public final synchronized void animateToPage(PagePosition direction,
                                                  int animTargetPage) {
        // The holder's monitor is taken after the renderer's, matching the order used by the other
        // request methods and by onDrawFrame.
        if (holder != null) {
            SmartSurfaceView.log(view, ".. req anim to p" + animTargetPage + ", waiting for holder sync...");
            synchronized (holder) {
                /* if we've reached here and we're animating, it means the user is trying to navigate additional pages.
                 * we should abort the request if we're animating
                 * to the same page the user is navigating to */
                if (state == RenderState.ANIMATE &&
                        this.animTargetPage == animTargetPage &&
                        this.direction == direction) {
                    /* already animating -- return */
                    SmartSurfaceView.log(view, "animating to page already, abort");
                    return;
                }

                /* if our current page is the page the user is trying to navigate to, abort as well. */
                if (state != RenderState.ANIMATE &&
                        direction != PagePosition.CURRENT &&
                        lastPage == animTargetPage &&
                        this.direction == direction) {
                    /* already on that page -- return */
                    SmartSurfaceView.log(view, "animated to page [" +
                            animTargetPage + "], abort");
                    return;
                }

                // A request that gets here while a slide is running changes the target, but the
                // slide's pages and distance were fixed on its first frame and are not computed
                // again while animStartTime is nonzero.
                this.animTargetPage = animTargetPage;
                this.direction = direction;
                state = RenderState.ANIMATE;
                holder.notifyAll();
                lastFrameTime = System.currentTimeMillis();
                SmartSurfaceView.log(view, ".. req anim to p" + animTargetPage + ", done @ " + lastFrameTime);
                glView.requestRender();
            }
        }
    }

    /**
     * Starts animating from the current pan x and y coordinates (at a certain velocity).
     */
    public final synchronized void startPanning(float velocityX, float velocityY) {
        if (holder != null) {
            synchronized (holder) {
                // Velocities are stored as given, and zeroing animStartTime makes the pan branch
                // set up a new fling on the next frame.
                panX = velocityX;
                panY = velocityY;
                animStartTime = 0;
                // The fling branch is chosen only if animTargetPage is below 0 and zoomTarget is
                // not above 0 at that time.
                state = RenderState.ANIMATE;
                holder.notifyAll();
                lastFrameTime = System.currentTimeMillis();
                glView.requestRender();
            }
        }
    }

    /**
     * Draws all the pages to the surface. This may involve animation, etc.
     */
    private void drawPages() {
        // Tracks whether anything was drawn, only for the warning logged at the end.
        boolean returned = false;
        // A DRAW request is used up here, so each request yields one frame; during ANIMATE the
        // state is left for the caller to manage.
        if (state == RenderState.DRAW) {
            state = RenderState.IDLE;
        }

        if (holder != null && view.document != null) {
            int oldPage = this.pendingPage;

            // The page manager's monitor is held across page lookup and drawing, the same lock the
            // animation branches take inside the holder's.
            synchronized (view.pageManager) {
                if (view.document.isFitWidth()) {
                    /* work out if we need to draw one page or two by default. */
                    int step = Entitlement.isZoomable() ? 2 : 1;
                    boolean rtl = view.document.isRightToLeft();
                    if (rtl) {
                        step = -step;
                    }

                    returned = true;

                    PageDrawable leftPage;
                    PageDrawable rightPage;
                    boolean drawLeftPage = true;
                    boolean drawRightPage = true;
                    int leftPageNum;
                    int rightPageNum;

                    // A negative swipe offset puts the current page on the left with its neighbour
                    // entering from the right, unless the current page is a right-hand page
                    // (left-hand in rtl), in which case nothing is drawn to its right.
                    if (view.swipeOffset < 0) {
                        rightPageNum = oldPage + step;
                        leftPage = view.pageManager.getPage(oldPage, view.displayInfo);
                        /* right to left, special case */
                        if ((!rtl && view.document.isRightPage(oldPage)) ||
                                (rtl && view.document.isLeftPage(oldPage))) {
                            drawRightPage = false;
                            rightPage = null;
                            leftPageNum = oldPage;
                        } else {
                            rightPage = view.pageManager.getPage(oldPage + step, view.displayInfo);
                            leftPageNum = oldPage;
                        }
                    } else {
                        // Mirror case: the current page sits on the right and the neighbour on the
                        // left, unless the current page is a left-hand page (right-hand in rtl).
                        leftPageNum = oldPage - step;
                        rightPage = view.pageManager.getPage(oldPage, view.displayInfo);
                        /* right to left, special case */
                        if ((!rtl && view.document.isLeftPage(oldPage)) ||
                                (rtl && view.document.isRightPage(oldPage))) {
                            drawLeftPage = false;
                            leftPage = null;
                            rightPageNum = oldPage;
                        } else {
                            leftPage = view.pageManager.getPage(oldPage - step, view.displayInfo);
                            rightPageNum = oldPage;
                        }
                    }

                    /* check if the right page has a different size than the current page,
                     * if so, we need to re-render it because somehow the surface view ended up
                     * with a page size that isn't equal to the rightPage's size. */
                    if (rightPage != null &&
                            (view.pageWidth != -1 &&
                                    view.pageHeight != -1) &&
                            (view.pageWidth != -1 &&
                                    view.pageHeight != -1) &&
                            view.pageWidth != rightPage.getScaledWidth() &&
                            view.pageHeight != rightPage.getScaledHeight()) {
                        view.pendingRedraw = true;
                        view.renderPage(view.getContext(), 0);
                        view.pageWidth = -1;
                        view.pageHeight = -1;
                    }

                    /* draw the pages. if a page is null drawTranslated will just draw the background. */
                    drawTranslated(leftPage,
                            rightPage,
                            drawLeftPage,
                            drawRightPage,
                            leftPageNum,
                            rightPageNum,
                            view.swipeOffset);
                } else {
                    /* work out if the current page is a slide. */
                    PageSlot slot = null;
                    // Slide slots are looked up only when premium is enabled; otherwise a null
                    // slot leads to the plain zoom path.
                    if (App.isPremiumEnabled()) {
                        slot = view.pageManager.getSlot(oldPage);
                    }
                    if (slot != null) {
                        /* get the target page candidate page, then draw it! */
                        PageDrawable page = view.pageManager.getPage(oldPage, view.displayInfo);
                        if (page != null) {
                            /* zoom uses the pan/zoom directly */
                            float tempZoom = view.panX;
                            float tempPanX = view.panY;
                            float tempPanY = view.zoom;
                            if (page != null && slot != null) {
                                PageDrawable slideDrawable = slot.getPage();
                                if (slideDrawable != null && holder != null) {
                                    SmartSurfaceView.log(view, "\t\t\t\t\t\t\t\t" + logPrefix + " --> drawZoomed 2 p" + page.getPageNumber() + " (" + tempPanX + "," + tempPanY + ")");
                                    logPrefix = "";
                                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                                    GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
                                    float[] viewMatrix = new float[16];
                                    Matrix.setIdentityM(viewMatrix, 0);
                                    // Translate to the point, scale, translate back, so the point
                                    // stays fixed. Example: scale 2 about (100,50) leaves (100,50)
                                    // in place and moves (110,50) to (120,50).
                                    Matrix.translateM(viewMatrix, 0, tempPanX, tempPanY, 0f);
                                    Matrix.scaleM(viewMatrix, 0, tempZoom, tempZoom, 1f);
                                    Matrix.translateM(viewMatrix, 0, -tempPanX, -tempPanY, 0f);

                                    float[] slideMatrix = new float[16];
                                    Matrix.setIdentityM(slideMatrix, 0);
                                    // Scaling about p moves a point x to x+(z-1)(x-p), so this
                                    // offset carries the slot's corner along with the zoomed page
                                    // while the slide is drawn unscaled. Example: z 2, slot x 300,
                                    // p 100 gives 200.
                                    Matrix.translateM(slideMatrix, 0, (slot.getPageX() - view.panY) * (tempZoom - 1f), (tempZoom - 1f) * (slot.getPageY() - view.zoom), 0f);
                                    // The page goes down first, the slide on top of it, then the
                                    // slide's overlays with the page's zoom matrix.
                                    page.drawWithOverlays(gl, projMatrix, viewMatrix);
                                    slideDrawable.draw(gl, projMatrix, slideMatrix);
                                    slideDrawable.drawOverlays(gl, projMatrix, viewMatrix);
                                }
                            }
                            returned = true;
                        }
                    } else {
                        PageDrawable page = view.pageManager.getPage(oldPage, view.displayInfo);
                        if (page != null) {
                            returned = true;
                            drawZoomed(page, view.panX, view.panY, view.zoom);
                        }
                    }
                }
            }
            // Reached when no page could be found, so the frame keeps whatever the buffer already
            // held.
            if (!returned) {
                SmartSurfaceView.log(view, "!!> =============================================");
                SmartSurfaceView.log(view, "!!> draw ending without drawing anything!!!?!?!!?");
                SmartSurfaceView.log(view, "!!> =============================================");
            }
        } else {
            SmartSurfaceView.logWarning(view, "!!> draw returning early!!");
        }
    }

    /**
     * Lays out two surface-wide page slots: the left page covers x minus surfaceWidth up to x, the
     * right page covers x up to x plus surfaceWidth.
     */
    private void drawTranslated(PageDrawable leftPage,
                                PageDrawable rightPage,
                                boolean drawLeftPage,
                                boolean drawRightPage,
                                int leftPageNum,
                                int rightPageNum,
                                int x) {
        // This only logs; the recycled pages are still drawn.
        if ((leftPage != null && leftPage.isRecycled()) ||
                (rightPage != null && rightPage.isRecycled())) {
            SmartSurfaceView.log(view, "[ERROR] ---> drawTranslated got recycled pages, may cause flickering.");
        }

        if (holder == null) {
            SmartSurfaceView.log(view, "[ERROR] ---> drawTranslated returned early -- holder null");
            return;
        }

        // Clearing first means a slot left undrawn shows black instead of the previous frame.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);

        SmartSurfaceView.log(view, "\t\t\t\t\t\t\t\t"+ logPrefix + " --> drawTranslated @ " + x);
        logPrefix = "";
        /* a negative offset is measured from the right edge of the surface */
        if (x < 0) {
            // Example: surface width 1080 and offset -200 give x 880, so the left page is drawn at
            // -200 and the right page at 880.
            x = view.surfaceWidth + x;
        }

        if (drawLeftPage) {
            if (leftPage != null) {
                // view.mMVPMatrix is shared scratch space, reset to identity before each page's
                // translation.
                Matrix.setIdentityM(view.mMVPMatrix, 0);
                Matrix.translateM(view.mMVPMatrix, 0, x - view.surfaceWidth, 0, 0);
                leftPage.drawWithOverlays(gl, projMatrix, view.mMVPMatrix);
            } else {
                SmartSurfaceView.log(view, "----> drawTranslated drawablebackground leftPage");
                if (blankDrawer == null) {
                    blankDrawer = new TileRenderer(this);
                }
                // The placeholder fills the same slot the page would have taken and receives the
                // page number it stands in for.
                blankDrawer.draw(gl, projMatrix, Entitlement.isZoomable(), x - view.surfaceWidth, 0, view.surfaceWidth,
                                 view.surfaceHeight, leftPageNum);
            }
        }

        if (drawRightPage) {
            if (rightPage != null) {
                Matrix.setIdentityM(view.mMVPMatrix, 0);
                Matrix.translateM(view.mMVPMatrix, 0, x, 0, 0);
                rightPage.drawWithOverlays(gl, projMatrix, view.mMVPMatrix);
            } else {
                SmartSurfaceView.log(view, "----> drawTranslated drawablebackground rightPage");
                if (blankDrawer == null) {
                    blankDrawer = new TileRenderer(this);
                }
                // Same placeholder for the right slot, at x.
                blankDrawer.draw(gl, projMatrix, Entitlement.isZoomable(), x, 0, view.surfaceWidth,
                                 view.surfaceHeight, rightPageNum);
            }
        }

    }

    /**
     * Resets the animation by setting all appropriate values to "reset" state.
     */
    private void resetAnimation() {
        // Returns to IDLE, records the finished target as lastPage and clears it to -1, so the
        // next ANIMATE picks zoom or pan. restartPending, direction and panX/panY are not touched
        // here; callers clear restartPending themselves.
        if (holder != null) {
            synchronized (holder) {
                SmartSurfaceView.log(view, "> resetting animation state.");
                state = RenderState.IDLE;
                animStartTime = 0;
                lastFrameTime = 0;
                lastPage = animTargetPage;
                animTargetPage = -1;
                zoomTarget = 0;
                view.swipeOffset = 0;
            }
        }
    }

    /**
     * Gets the amount that damping effects. This will return high values when the screen is zoomed out,
     * and return low values when the screen is zoomed in a lot.
     */
    protected final float getPanDamping() {
        // Here view.panX acts as the zoom scale: scale 1 gives 4 and scale 2 gives 1. A scale of 0
        // gives an infinite float rather than an exception.
        return 4f / (view.panX * view.panX);
    }

    /**
     * Draws a zoomed page on the surface.
     */
    private void drawZoomed(PageDrawable page, float scale, float x, float y) {
        // A null page draws nothing and leaves the buffer as it was.
        if (page != null) {
            SmartSurfaceView.log(view, "\t\t\t\t\t\t\t\t" + logPrefix + " --> drawZoomed 1 p" + page.getPageNumber());
            logPrefix = "";
            if (holder != null) {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
                float[] viewMatrix = new float[16];
                Matrix.setIdentityM(viewMatrix, 0);
                // Scales by scale about (x, y), the same translate-scale-translate used for slides
                // in drawPages.
                Matrix.translateM(viewMatrix, 0, x, y, 0f);
                Matrix.scaleM(viewMatrix, 0, scale, scale, 1f);
                Matrix.translateM(viewMatrix, 0, -x, -y, 0f);
                page.drawWithOverlays(gl, projMatrix, viewMatrix);
            }
        }
    }

    /**
     * Runs on the render thread while holding the renderer's monitor, the same one the
     * synchronized request methods take, so a request cannot change the state partway through a
     * frame.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        // overall buffer render
        synchronized (this) {
            switch (state) {
                case DRAW:
                    logPrefix = "-> draw";
                    drawPages();
                    break;
                case ANIMATE:
                    // Branch order: a pending page slide first, then a zoom with a positive
                    // target, then a fling pan.
                    if (animTargetPage >= 0) {
                        try {
                            // A local copy is used for the surface width read during setup.
                            SurfaceHolder localHolder = holder;
                            if (localHolder == null) {
                                resetAnimation();
                                return;
                            }
                            PageRenderer animationRenderer = view.pageManager;
                            // Lock order is renderer, holder, then page manager.
                            synchronized (holder) {
                                synchronized (animationRenderer) {
                                    PagePosition pos = direction;
                                    int oldPage = animTargetPage;
                                    boolean rightToLeft = view.document.isRightToLeft();
                                    int step = Entitlement.isZoomable() ? 2 : 1;
                                    if (rightToLeft) {
                                        step = -step;
                                    }

                                    // One-time setup for the slide: capture pages, work out the
                                    // two end positions and the duration.
                                    if (animStartTime == 0) {
                                        drawLeft = true;
                                        drawRight = true;
                                        animStartTime = lastFrameTime;
                                        // Cleared as the slide begins; slide frames write it again
                                        // only while restartPending is set.
                                        view.pendingPage = 0;
                                        SmartSurfaceView.log(view, "> animstart = " + System.currentTimeMillis());

                                        int startX;
                                        int surfaceWidth = localHolder.getSurfaceFrame().width();
                                        // PREVIOUS, or a snap back from a negative swipe, puts the
                                        // target on the left and the page after it on the right;
                                        // the slide ends at x equal to the surface width, where
                                        // the left page fills the screen.
                                        if (pos.equals(PagePosition.PREVIOUS) ||
                                                (pos.equals(PagePosition.CURRENT) && view.swipeOffset < 0)) {
                                            startX = surfaceWidth;
                                            fromPageIndex = oldPage;
                                            toPageIndex = oldPage + step;
                                            fromPage = animationRenderer.getPage(oldPage, view.displayInfo);
                                            toPage = animationRenderer.getPage(oldPage + step, view.displayInfo);
                                        } else {
                                            // NEXT, or a snap back from a positive swipe, puts the
                                            // page before the target on the left and the target on
                                            // the right; it ends at x 0.
                                            startX = 0;
                                            fromPageIndex = oldPage - step;
                                            toPageIndex = oldPage;
                                            fromPage = animationRenderer.getPage(oldPage - step, view.displayInfo);
                                            toPage = animationRenderer.getPage(oldPage, view.displayInfo);
                                        }

                                        int targetX;
                                        if (view.swipeOffset < 0) {
                                            if (((!rightToLeft && view.document.isRightPage(oldPage)) ||
                                                    (rightToLeft && view.document.isLeftPage(oldPage))) &&
                                                    pos.equals(PagePosition.CURRENT)) {
                                                // Snapping back to a right-hand page that has no
                                                // neighbour to its right moves half the swipe offset
                                                // and leaves the right slot empty.
                                                targetX = (surfaceWidth + (view.swipeOffset / 2));
                                                drawRight = false;
                                            } else {
                                                targetX = (surfaceWidth + view.swipeOffset);
                                            }
                                        } else if (view.swipeOffset > 0) {
                                            if (((rightToLeft && view.document.isRightPage(oldPage)) ||
                                                    (!rightToLeft && view.document.isLeftPage(oldPage))) &&
                                                    pos.equals(PagePosition.CURRENT)) {
                                                targetX = (view.swipeOffset / 2);
                                                drawLeft = false;
                                            } else {
                                                targetX = view.swipeOffset;
                                            }
                                        } else if (pos.equals(PagePosition.PREVIOUS)) {
                                            targetX = 0;
                                        } else if (pos.equals(PagePosition.NEXT)) {
                                            targetX = surfaceWidth;
                                        } else {
                                            // No swipe and a CURRENT direction leaves nothing to
                                            // slide, so the animation ends without drawing.
                                            resetAnimation();
                                            return;
                                        }

                                        animStartX = startX;
                                        animDistance = (startX - targetX);
                                        // 50 ms per 100 pixels. Example: a full 1080-pixel slide
                                        // lasts 540 ms.
                                        animDuration = 50L * Math.abs(animDistance) / 100L;

                                        // Layers are hidden only for a real page change, not for a
                                        // snap back.
                                        if (pos.equals(PagePosition.NEXT) || pos.equals(PagePosition.PREVIOUS)) {
                                            view.layers.hideLayers();
                                        }
                                    }

                                    long now = System.currentTimeMillis();
                                    logPrefix = "-> animNav [" + (now - lastFrameTime) + "]";
                                    lastFrameTime = now;
                                    long timeDelta = lastFrameTime - animStartTime;
                                    // time falls from 1 to 0 as a square, so x starts at targetX
                                    // and eases into startX. Example: NEXT, width 1080, at 270 of
                                    // 540 ms time is 0.25 and x is 270.
                                    float time = (((float) animDuration - timeDelta) / (float) animDuration);
                                    time = time * time;
                                    int currentX = (int) (animStartX - time * animDistance);

                                    // While a restart is pending, the current offset is handed to
                                    // the view.
                                    if (restartPending) {
                                        view.pendingPage = currentX;
                                    }

                                    // Keep going while time remains and x is still more than a
                                    // pixel from its end; ANIMATE stays set and another frame is
                                    // requested. A pending restart instead finishes right after
                                    // this frame.
                                    if (timeDelta < animDuration && Math.abs(animStartX - currentX) > 1) {
                                        drawTranslated(fromPage, toPage, drawLeft, drawRight, fromPageIndex, toPageIndex, currentX);
                                        glView.requestRender();
                                        if (!restartPending) {
                                            return;
                                        }
                                    } else {
                                        // Last frame drawn exactly at the end position, so
                                        // rounding does not leave the page a pixel off.
                                        drawTranslated(fromPage, toPage, drawLeft, drawRight, fromPageIndex, toPageIndex, animStartX);
                                        if (restartPending) {
                                            view.pendingPage = 0;
                                        }
                                    }
                                    resetAnimation();

                                    if (!restartPending) {
                                        view.pendingPage = 0;
                                    }
                                    restartPending = false;
                                    // After a page change the view renders the new page; after a
                                    // snap back the layers lose their offset and are cleared.
                                    if (pos.equals(PagePosition.NEXT) || pos.equals(PagePosition.PREVIOUS)) {
                                        view.pendingRedraw = true;
                                        view.renderPage(view.getContext(), 0);
                                    } else {
                                        view.layers.translate(0, 0);
                                        view.layers.clear();
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else if (zoomTarget > 0) {
                        try {
                            if (holder == null) {
                                resetAnimation();
                            } else if (zoomTarget <= 0) {
                                // do nothing
                            } else if (zoomTarget == view.document.getZoom()) { // already at destination scale
                                resetAnimation();
                            } else {
                                PageRenderer zoomRenderer = view.pageManager;
                                synchronized (holder) {
                                    synchronized (zoomRenderer) {
                                        // With a restart pending, the easing below is skipped and
                                        // the end values are applied at once.
                                        if (!restartPending) {
                                            if (animStartTime == 0) {
                                                // First frame: 300 ms duration, and the pan change
                                                // to the clamped end point at the target zoom is
                                                // stored in panX/panY.
                                                animStartTime = lastFrameTime;
                                                SmartSurfaceView.log(view, "> zoomstart = " + System.currentTimeMillis());
                                                animDuration = 300;
                                                PointF panTargets =
                                                        view.computeClampedOffset(zoomTarget, view.panY, view.zoom);
                                                panX = panTargets.x - view.panY;
                                                panY = panTargets.y - view.zoom;
                                            }
                                            long now = System.currentTimeMillis();
                                            logPrefix = "-> animZoom [" + (now - lastFrameTime) + "]";
                                            lastFrameTime = now;
                                            long timeDelta = lastFrameTime - animStartTime;
                                            float time = (((float) animDuration - timeDelta) / (float) animDuration);
                                            time = time * time;

                                            // Example: from 1 to 2, at 150 of 300 ms time is 0.25,
                                            // so the zoom is 1.75 and the pan has covered 75% of
                                            // its change.
                                            float zoomLevel = zoomStart + (zoomTarget - zoomStart) * (1 - time);
                                            // Stops once time runs out or the zoom is within 0.005
                                            // of the target.
                                            if (timeDelta < animDuration && Math.abs(zoomTarget - zoomLevel) > 0.005f) {
                                                float panPositionX = view.panY + panX * (1 - time);
                                                float panPositionY = view.zoom + panY * (1 - time);

                                                view.layers.scale(zoomLevel, panPositionX, panPositionY);
                                                PageDrawable zoomPage = zoomRenderer.getPage(view.document.getCurrentPage(), view.displayInfo);
                                                if (zoomPage != null) {
                                                    drawZoomed(zoomPage, zoomLevel, panPositionX, panPositionY);
                                                }
                                                glView.requestRender();
                                                return;
                                            }
                                        }
                                        // The end pan is clamped again from the start point plus
                                        // the stored change, then written to the view, the layers
                                        // and the document so all three agree.
                                        PointF panTargets = view.computeClampedOffset(zoomTarget, view.panY + panX, view.zoom + panY);

                                        view.panY = panTargets.x;
                                        view.zoom = panTargets.y;
                                        view.layers.scale(zoomTarget, panTargets.x, panTargets.y);
                                        view.document.setZoom(zoomTarget, panTargets.x, panTargets.y);
                                        resetAnimation();

                                        restartPending = false;
                                        // The idle zoom state follows whether the document is back
                                        // at fit width.
                                        if (view.document.isFitWidth()) {
                                            view.zoomState = ViewState.IDLE_FIT;
                                        } else {
                                            view.zoomState = ViewState.IDLE_ZOOMED;
                                        }
                                    }
                                }

                                // State is IDLE by now, so drawPages just draws the final frame at
                                // the stored zoom and pan.
                                drawPages();
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else {
                        logPrefix = "-> animatePanning";
                        if (animStartTime == 0) {
                            // do we really want to animate?
                            if (Math.abs(panX) < 100 &&
                                    Math.abs(panY) < 100) {
                                resetAnimation();
                                return;
                            }
                            animStartTime = lastFrameTime;
                            animDuration = 1000; // 1 second
                        }
                        long now = System.currentTimeMillis();
                        long timeDelta = now - animStartTime;
                        float frameDelta = now - lastFrameTime;
                        lastFrameTime = now;
                        // A floor of 10 ms keeps each frame's step above zero when frames come
                        // back to back.
                        if (frameDelta < 10) {
                            frameDelta = 10;
                        }
                        // Frame time in seconds, so velocity times this gives pixels for this
                        // frame.
                        float actualDelta = frameDelta / 1000f;
                        if (timeDelta < animDuration) {
                            boolean redrawLater = false;
                            float time = ((float) (animDuration - timeDelta) / (float) animDuration);
                            time = time * time;
                            // velocity tracker
                            float panVelocityX = -panX * 0.5f * view.panX * getPanDamping();
                            float panVelocityY = -panY * 0.5f * view.panX * getPanDamping();
                            // distance to travel
                            float panOffsetX = panVelocityX * time * actualDelta;
                            float panOffsetY = panVelocityY * time * actualDelta;
                            // complete
                            float panPositionX = view.panY + panOffsetX;
                            float panPositionY = view.zoom + panOffsetY;
                            // Clamped at the current scale, held in view.panX.
                            PointF panTargets = view.computeClampedOffset(view.panX, panPositionX, panPositionY);
                            // Stop when clamping changes both axes, meaning the page has hit an
                            // edge on both.
                            if (panTargets.x != panPositionX && panTargets.y != panPositionY) {
                                redrawLater = true;
                            }
                            // Stop also when this frame moves the page less than a pixel on both
                            // axes.
                            if (Math.abs(panTargets.x - view.panY) < 1f &&
                                    Math.abs(panTargets.y - view.zoom) < 1f) {
                                redrawLater = true;
                            }
                            view.panY = panTargets.x;
                            view.zoom = panTargets.y;
                            // Only PDF documents receive the new offset here; the layers are moved
                            // for every document.
                            if (view.document.isPdf()) {
                                view.document.translate(view.panX, panTargets.x, panTargets.y);
                            }
                            view.layers.scale(view.panX, panTargets.x, panTargets.y);
                            logPrefix = "-> animPan";
                            drawPages();
                            // While neither stop condition holds, ANIMATE stays set and another
                            // frame is requested.
                            if (!redrawLater) {
                                glView.requestRender();
                                return;
                            }
                        }
                        resetAnimation();
                        glView.requestRender();
                    }
                    break;
                // A frame that arrives while idle draws nothing.
                case IDLE:
                    SmartSurfaceView.logWarning(view, "!!> drawframe: idle");
                    break;
                default:
                    SmartSurfaceView.logWarning(view, "!!> drawframe: default/unknown??");
            }
        }
    }

    /**
     * Called on each size change, after onSurfaceCreated.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        SmartSurfaceView.logWarning(view, "onSurfaceChanged (" + width + "x" + height + ")");
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        Matrix.setIdentityM(projMatrix, 0);
        // Ortho centered on the origin, shifted by half the size and flipped in y, so (0,0) is the
        // top-left pixel and y grows downward. width / 2 is integer division, so width 1081 shifts
        // by 540.
        Matrix.orthoM(projMatrix, 0, -width * 0.5f, width * 0.5f, -height * 0.5f, height * 0.5f, -1, 1);
        Matrix.translateM(projMatrix, 0, -width / 2, height / 2, 0);
        Matrix.scaleM(projMatrix, 0, 1, -1, 1);

        // Setting ready lets requestPage, which checks view.ready, accept requests from now on.
        view.ready = true;
        ((SmartSurfaceView) glView).markReady();
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs each time a GL context is created; the gl handle is kept for the draw calls.
        this.gl = gl;
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glEnable(GL10.GL_DITHER);
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glDisable(GL10.GL_BLEND);

        // Reading the error flag clears it, so later checks do not report errors left over from
        // setup.
        GLES20.glGetError();

        // Shader programs are built again for the new context, after the texture cache is trimmed.
        PageDrawable.trimTextureCache();
        PageDrawable.initPrograms();
    }
}
