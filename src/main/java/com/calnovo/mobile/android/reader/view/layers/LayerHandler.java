/*
 * Applies the controller's queued layer changes on the handler's thread: building the layers,
 * tearing them down, moving or scaling them, or hiding and showing them together with the
 * container. Message codes 1 to 6 match the msg constants in LayerController, and each case walks
 * the shared layers list.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Iterator;

final class LayerHandler extends Handler {

    final LayerController controller;
    
    LayerHandler(LayerController controller) {
        this.controller = controller;
    }

    /**
     * Post messages here that affect the view layers.
     */
    @Override
    public final void handleMessage(Message msg) {

        ViewLayer layer;
        Iterator iter = null;

        switch (msg.what) {

            case 1:
                Context ctx = (Context) msg.obj;
                // buildLayers does nothing when the controller's issue has already been cleared.
                controller.buildLayers(ctx);
    
                break;
    
            case 2:
                iter = controller.layers.iterator();
                while (iter.hasNext()) {
                    layer = (ViewLayer) iter.next();
                    // Each layer's animation is cleared and release runs before its view leaves
                    // the container. The list is emptied only after the loop, so the loop never
                    // changes the list it walks.
                    layer.getView().clearAnimation();
                    layer.release();
                    controller.container.removeView(layer.getView());
                }
                controller.layers.clear();
                break;
    
            case 3:
                // The offsets come from arg1 and arg2, as posted by LayerController.translate.
                int x = msg.arg1;
                int y = msg.arg2;

                iter = controller.layers.iterator();
                while (iter.hasNext()) {
                    layer = (ViewLayer) iter.next();
                    layer.translate(x, y);
                }
                break;
    
            case 4:
                // A single matrix object is applied to every layer.
                Matrix m = (Matrix) msg.obj;
    
                iter = controller.layers.iterator();
                while (iter.hasNext()) {
                    layer = (ViewLayer) iter.next();
                    layer.applyMatrix(m);
                }
                break;
    
            case 5:
                iter = controller.layers.iterator();
                while (iter.hasNext()) {
                    layer = (ViewLayer) iter.next();
                    layer.hide();
                }
                // The container's visibility changes only after every layer has been hidden or
                // shown.
                controller.container.setVisibility(View.INVISIBLE);
                break;
    
            case 6:
                iter = controller.layers.iterator();
                while (iter.hasNext()) {
                    layer = (ViewLayer) iter.next();
                    layer.show();
                }
                controller.container.setVisibility(View.VISIBLE);
    
                break;
    
        }
    }
}
