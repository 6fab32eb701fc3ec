/*
 * Runs on the looper of the thread that built the renderer and turns the renderer's messages into
 * effects. Page selection goes to the renderer's listener, and a settled zoom is written into the
 * current holder for PDF issues and then preloaded.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.App;

/**
 * Handles the renderer's page selection and delayed zoom messages.
 */
final class RenderHandler extends Handler {

    final PageRenderer renderer;
    
    RenderHandler(PageRenderer renderer) {
        super();
        this.renderer = renderer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // arg1 is the current index that deliver posted.
            case 1: // page selected
                if (renderer.listener != null)
                    renderer.listener.onPageSelected(msg.arg1);
                break;
            case 2: // zoom settled
                if (msg.getData() != null) {
                    Bundle data = msg.getData();
                    // Keys must match the ones PageRenderer.onTranslate writes.
                    float zoominglevel = data.getFloat("zoominglevel");
                    float x = data.getFloat("x");
                    float y = data.getFloat("y");
                    // Locks the renderer's monitor so the holder is not swapped between the reads
                    // and the writes.
                    synchronized (PageRenderer.instance) {
                        if(renderer.state.getIssue().isPdf()){
                            // Without premium the slot page is only recycled, not dropped, so
                            // getThumbnail then reports null.
                            if (!App.isPremiumEnabled() && renderer.state.getThumbnail() != null)
                                renderer.state.getThumbnail().recycle();
                            renderer.state.setRotation((int) x);
                            renderer.state.setOffset((int) y);
                            renderer.state.setScale(zoominglevel);
                        }
                    }
                    // Preloads with whichever holder is current when this line runs, and does so
                    // for non-PDF issues too.
                    renderer.loader.preload(renderer.state);
                }
                break;
            default:
                // do nothing
        }
    }

}
