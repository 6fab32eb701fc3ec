/*
 * A frame that hosts a ViewPager as its first child and lets the pager's pages draw outside its
 * bounds. Every touch on the frame is shifted and dispatched to the pager as if the gesture began
 * at the frame's center, so swipes anywhere in the frame move the pager. Each scroll callback
 * invalidates the frame, so the unclipped content is repainted as pages move.
 */
package com.calnovo.mobile.android.reader.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
    private Point centerOffset;
    private Point lastTouch;
    private ViewPager viewPager;

    public PagerContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        centerOffset = new Point();
        lastTouch = new Point();
        initView();
    }

    public PagerContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        centerOffset = new Point();
        lastTouch = new Point();
        initView();
    }

    public PagerContainer(Context context) {
        super(context);
        centerOffset = new Point();
        lastTouch = new Point();
        initView();
    }

    private void initView() {
        // Children are not clipped, so pages can draw beyond the pager.
        setClipChildren(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onFinishInflate() {
        // A missing first child causes a NullPointerException and a child of another type causes a
        // ClassCastException; both become the IllegalStateException below.
        try {
            viewPager = (ViewPager) getChildAt(0);
            viewPager.addOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }
    }

    public final ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        // Half the frame's size, the point toward which forwarded touches are moved; a 400x200
        // frame gives (200,100).
        centerOffset.x = i / 2;
        centerOffset.y = i2 / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // No break here: the down point is stored, then the down event falls through and is
            // forwarded like every other action.
            case 0:
                lastTouch.x = (int) motionEvent.getX();
                lastTouch.y = (int) motionEvent.getY();
            default:
                // Forward the touch to the pager as if it happened at its center
                motionEvent.offsetLocation((float) (centerOffset.x - lastTouch.x), (float) (centerOffset.y - lastTouch.y));
                return viewPager.dispatchTouchEvent(motionEvent);
        }
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // Repaints the frame while pages move, so content drawn outside the pager's bounds follows
        // the scroll.
        invalidate();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(int i) {
    }
}
