/*
 * Owns a page's interactive layers inside a FrameLayout and routes every change to them through a
 * LayerHandler. load, clear, translate, scale, hideLayers and showLayers only post messages. The
 * handler then builds, removes, moves, scales, hides or shows the layers in the shared layers list
 * on its thread, in posting order. Taps and touches go straight to the layers in list order, and
 * updateBounds sets bounds directly on the caller's thread.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.Link;
import com.calnovo.mobile.android.reader.content.Page;
import com.calnovo.mobile.android.reader.content.Shape;
import com.calnovo.mobile.android.reader.content.Transition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LayerController {

    /**
     * Rebuilt on every buildLayers call from the current issue.
     */
    LayerFactory factory;

    /**
     * Shared with LayerHandler, which fills it through buildLayers and empties it on a clear
     * message.
     */
    List layers = new ArrayList();

    FrameLayout container;

    private ImageView imageView;

    private Handler handler;

    private Entitlement issue;

    private RectF bounds;

    /**
     * These codes must match the case labels in LayerHandler.handleMessage: msgTranslate is 1 + 2
     * = 3, msgMatrix 4, msgHide 5 and msgShow 6.
     */
    final private int msgLoad = 1;
    final private int msgClear = 2;
    final private int msgTranslate = msgLoad + 2;
    final private int msgMatrix = msgTranslate + 1;
    final private int msgHide = msgMatrix + 1;
    final private int msgShow = msgHide + 1;

    private String sampleVideo1 = "/sdcard/sample1.mp4";

    private String sampleVideo2 = "/sdcard/sample2.mp4";

    private String sampleAudio = "/sdcard/audio_sample1.mp3";

    public LayerController(FrameLayout container) {
        // The handler is created on the constructing thread, so LayerHandler runs its messages on
        // that thread's looper.
        this.handler = new LayerHandler(this);
        this.container = container;
    }

    /**
     * Loads the layers for the issue.
     */
    public final synchronized void load(Context context,
            Entitlement issue, RectF layoutBounds) {
        
        if(App.isLargeScreenEnabled()) {
            
            // Clear is posted before load, so the old layers are released and removed before the
            // new ones are built.
            handler.sendEmptyMessage(msgClear);
  
            // Issue and bounds are stored before the load message is sent, because buildLayers
            // reads them when the message runs.
            this.issue = issue;
            this.bounds = layoutBounds;
    
            Message msg = handler.obtainMessage(msgLoad, context);
            handler.sendMessage(msg);
        }
    }

    /**
     * Clears all the view layers
     */
    public final synchronized void clear() {
        // The issue is nulled at once, so a load message still in the queue finds no issue and
        // builds nothing.
        handler.sendEmptyMessage(msgClear);

        this.issue = null;
        this.bounds = null;
    }

    /**
     * Posts a translate message with the given offsets to all layers.
     */
    public final void translate(final int x, final int y) {
        // The offsets travel in arg1 and arg2, with no object allocated.
        Message msg = handler.obtainMessage(msgTranslate, x, y);
        handler.sendMessage(msg);
    }

    /**
     * Posts a scale matrix around the given focus point to all layers.
     */
    public final void scale(final float scale, final float focusX,
            final float focusY) {
        Matrix m = new Matrix();
        // Scales about the focus point: at scale 2 with focus 100, 50 that point stays put and
        // 110, 50 moves to 120, 50.
        m.setScale(scale, scale, focusX, focusY);

        Message msg = handler.obtainMessage(msgMatrix, m);
        handler.sendMessage(msg);
    }

    public final boolean handleTap(MotionEvent event) {
        boolean handled = false;
        ViewLayer layer;
        Iterator iter = layers.iterator();
        while (iter.hasNext()) {
            layer = (ViewLayer) iter.next();
            // The first layer in list order that handles the tap ends the search, so earlier
            // shapes win over later ones.
            if (layer.dispatchTap(event)) {
                handled = true;
                break;
            }
        }
        return handled;
    }

    /**
     * Handle touch events.
     */
    public final boolean handleTouch(MotionEvent event) {
        boolean handled = false;
        ViewLayer layer;
        Iterator iter = layers.iterator();
        while (iter.hasNext()) {
            layer = (ViewLayer) iter.next();
            if (layer.dispatchTouch(event)) {
                handled = true;
                break;
            }
        }
        return handled;
    }

    /**
     * Load all layers for this page. Each layer will have its nec. shape data.
     */
    protected final synchronized void buildLayers(Context ctx) {
        if (this.issue == null) {
            return;
        }

        Page page = null;
        // Example: current page 7 in a zoomable right-to-left issue loads the elements of page 6.
        // Otherwise the current page is used as it is.
        int currentPage = this.issue.getCurrentPage()
        + (Entitlement.isZoomable() && 
                this.issue.isRightToLeft() ? -1 : 0);

        page = this.issue.getPage(currentPage);

        this.factory = new LayerFactory(this.issue);

        List shapes = this.issue.getPageElements(
                currentPage);
        ViewLayer layer;
        if (shapes != null) {

            Iterator iter = shapes.iterator();
            while (iter.hasNext()) {
                Shape shape = (Shape) iter.next();
                layer = this.factory.createLayer(shape, bounds, ctx);
                // A shape that yields no layer is skipped and the build goes on with the next
                // shape.
                if (layer == null) {
                    continue;
                }
                layers.add(layer);
            }
        }

        List animations = page.getAnimations();

        // add a non-interactive image view to the container once.
        if (imageView == null) {
            imageView = new ImageView(ctx);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
                    (FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            imageView.setLayoutParams(lp);
            imageView.setFocusable(false);
            imageView.setFocusableInTouchMode(false);
            imageView.setClickable(false);
            // Added before any layer view, so it stays beneath them in drawing order, and clear
            // messages leave it in place.
            container.addView(imageView);
        }

        // The container is shown only when the page has animations.
        if (!animations.isEmpty()) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.INVISIBLE);
        }

        // link the layers to other layers that are based in an
        // Element
        List links = page.getLinks();
        Iterator iter = null;
        Link link = null;
        Transition transition;
        Iterator i = layers.iterator();
        while (i.hasNext()) {
            layer = (ViewLayer) i.next();

            if (layer instanceof ElementLayer) {
                ElementLayer layer2 = (ElementLayer) layer;
                String id = layer2.getElement().getId();
                // A layer's animations are the transitions named with its element id, and they are
                // applied only with this flag on.
                if (App.isPushEnabled()) {
                    List anims = new ArrayList();
                    if (animations != null && !animations.isEmpty()) {

                        iter = animations.iterator();

                        while (iter.hasNext()) {
                            transition = (Transition) iter.next();
                            // add only
                            // animations that apply to the element.
                            if (id.equals(transition.getName())) {
                                anims.add(transition);
                            }
                        }

                        if (!anims.isEmpty()) {
                            layer2.applyAnimations(anims);
                        }
                    }
                }

                // Every page link goes to factory.setHandler once for each element layer.
                iter = links.iterator();
                while (iter.hasNext()) {
                    link = (Link) iter.next();
                    factory.setHandler(link);
                }
            }
            // Every layer's view, element-based or not, is added to the container in list order.
            container.addView(layer.getView());
        }
    }

    /**
     * Sets the new bounds on all layers.
     */
    public final synchronized void updateBounds(RectF layoutBounds) {
        // Unlike the other changes, this runs on the caller's thread and touches the layer list
        // directly.
        this.bounds = layoutBounds;
        
        ViewLayer layer;
        Iterator iter = layers.iterator();
        while(iter.hasNext()) {
            layer = (ViewLayer)iter.next();
            layer.setBounds(layoutBounds);
        }
    }

    /**
     * A very quick way to hide all the layers.
     */
    public final void hideLayers() {
        // Each layer is hidden first, then the container is made invisible as well.
        Message msg = handler.obtainMessage(msgHide);
        handler.sendMessage(msg);
    }

    public final void showLayers() {
        Message msg = handler.obtainMessage(msgShow);
        handler.sendMessage(msg);
    }
}
