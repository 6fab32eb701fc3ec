package com.calnovo.mobile.android.reader;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * A GL surface view whose holder has the view's size as its frame, as the system's surface has
 * (Robolectric's holder has none); a test that needs the surface emits its change, as the system
 * does once the window is laid out.
 */
@Implements(GLSurfaceView.class)
public class ShadowHostSurfaceView extends ShadowGLSurfaceView {

    @RealObject
    private GLSurfaceView view;

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }
}
