/*
 * Draws and drives an on/off switch: a track drawable, a sliding thumb drawable and two text
 * labels, on a CompoundButton whose own text sits to the switch's left. onMeasure sets the sizes
 * and onLayout the positions. thumbPosition, a pixel offset from 0 to getThumbScrollRange(), links
 * touch handling, setChecked and onDraw. Dragging moves the thumb, a release or setChecked snaps
 * it to one end, and onDraw derives from it the thumb bounds, the label clipping and which thumb
 * drawable to show. thumbInverted flips which end means checked and moves the labels onto the
 * thumb.
 */
package com.calnovo.mobile.android.reader.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.calnovo.mobile.android.reader.SwitchAttrs;
import com.calnovo.mobile.android.reader.R;

public class Switch extends CompoundButton {
    private static final int[] CHECKED_STATE_SET;
    /**
     * 0 when idle, 1 after a down on the thumb that has not yet moved past touchSlop, 2 while the
     * thumb is dragged.
     */
    private int touchMode;
    /**
     * Last recorded touch point. During a drag, touchX advances with each applied move, so each
     * step adds only the new horizontal delta.
     */
    private float touchX;
    private float touchY;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    /**
     * Thumb offset in pixels from the track's left inset; the drag code keeps it between 0 and
     * getThumbScrollRange().
     */
    private float thumbPosition;
    private int thumbWidth;
    /**
     * Switch bounds in view coordinates, set in onLayout and used for hit-testing and drawing.
     */
    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;
    private Drawable trackDrawable;
    /**
     * The thumb drawable last drawn. onDraw swaps in onDrawable or offDrawable by thumb position,
     * and state updates and verifyDrawable follow it.
     */
    private Drawable currentDrawable;
    private Drawable onDrawable;
    private Drawable offDrawable;
    /**
     * Size the switch needs, set in onMeasure; onLayout, the scroll range and
     * getCompoundPaddingRight depend on it.
     */
    private int switchWidth;
    private int switchHeight;
    /**
     * Filled from the track drawable's padding; it insets the thumb's travel and the drawn labels
     * from the track edges.
     */
    private final Rect thumbPadding;
    /**
     * Filled from the thumb drawable's padding; it narrows the thumb's drawn bounds and widens the
     * touch target.
     */
    private final Rect trackPadding;
    private int touchSlop;
    /**
     * Built once in the first onMeasure, then reused for measuring and drawing.
     */
    private Layout onLayout;
    private Layout offLayout;
    private TextPaint textPaint;
    private ColorStateList textColors;
    private boolean showTextOnThumb;
    private CharSequence onText;
    private CharSequence offText;
    private final Rect tempRect;
    /**
     * When true, taps and drags never change the checked state, and a dragged thumb snaps back on
     * release.
     */
    private boolean listenerBlocked;
    /**
     * When true, performClick does nothing and returns false.
     */
    private boolean locked;
    private boolean animating;
    private int sidePadding;
    private int innerPadding;
    /**
     * Flips which end means checked, sizes the thumb to the text, and draws the current label on
     * the thumb.
     */
    private boolean thumbInverted;
    private PagerMarker listener;
    private int minWidth;
    private int minHeight;
    /**
     * Extra right padding reserved only when the button has its own text.
     */
    private int textRightPadding;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.switchStyle);
    }

    /**
     * Reads the switch style attributes by index, builds the text paint from an optional text
     * appearance, and finally syncs the thumb with the initial checked state.
     */
    public Switch(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        listenerBlocked = false;
        locked = false;
        animating = true;
        velocityTracker = VelocityTracker.obtain();
        thumbPadding = new Rect();
        trackPadding = new Rect();
        tempRect = new Rect();
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, SwitchAttrs.attrIdsPrimary, i, 0);
        currentDrawable = obtainStyledAttributes.getDrawable(0);
        onDrawable = obtainStyledAttributes.getDrawable(1);
        offDrawable = obtainStyledAttributes.getDrawable(2);
        // If either state drawable is missing, both fall back to the drawable at index 0, so the
        // thumb keeps one look.
        if (this.onDrawable == null || this.offDrawable == null) {
            onDrawable = offDrawable = currentDrawable;
        } else {
            this.currentDrawable = this.isChecked() ? this.onDrawable : this.offDrawable;
        }
        this.trackDrawable = obtainStyledAttributes.getDrawable(3);
        this.onText = obtainStyledAttributes.getText(4);
        this.offText = obtainStyledAttributes.getText(5);
        this.showTextOnThumb = obtainStyledAttributes.getBoolean(6, false);
        this.thumbInverted = obtainStyledAttributes.getBoolean(7, false);
        this.innerPadding = obtainStyledAttributes.getDimensionPixelSize(8, 0);
        this.sidePadding = obtainStyledAttributes.getDimensionPixelSize(9, 0);
        this.minWidth = obtainStyledAttributes.getDimensionPixelSize(11, 0);
        this.minHeight = obtainStyledAttributes.getDimensionPixelSize(12, 0);
        this.textRightPadding = obtainStyledAttributes.getDimensionPixelSize(13, 0);
        // The style must supply a track at index 3, and a thumb either at index 0 or as both state
        // drawables. Otherwise one of these getPadding calls throws NullPointerException.
        this.trackDrawable.getPadding(this.thumbPadding);
        this.currentDrawable.getPadding(this.trackPadding);
        // Optional text appearance, read through the secondary attribute set: color list at 0,
        // size at 1, style at 2 and typeface index at 3.
        int resourceId = obtainStyledAttributes.getResourceId(10, 0);
        Typeface typeface;
        if (resourceId != 0) {
            TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(resourceId, SwitchAttrs.attrIdsSecondary);
            ColorStateList colorStateList = obtainStyledAttributes2.getColorStateList(0);
            // Falls back to the button's own text colors when the appearance has none.
            if (colorStateList != null) {
                this.textColors = colorStateList;
            } else {
                this.textColors = this.getTextColors();
            }
            int dimensionPixelSize = obtainStyledAttributes2.getDimensionPixelSize(1, 0);
            // A size of 0 means none was given. A new size requests layout because the label sizes
            // feed onMeasure.
            if (dimensionPixelSize != 0 && (float)dimensionPixelSize != this.textPaint.getTextSize()) {
                this.textPaint.setTextSize((float)dimensionPixelSize);
                this.requestLayout();
            }
            int int1 = obtainStyledAttributes2.getInt(3, -1);
            int int2 = obtainStyledAttributes2.getInt(2, -1);
            typeface = null;
            // Index 1, 2 or 3 selects sans serif, serif or monospace; any other value leaves null,
            // the paint's default.
            switch (int1) {
                case 1: {
                    typeface = Typeface.SANS_SERIF;
                    break;
                }
                case 2: {
                    typeface = Typeface.SERIF;
                    break;
                }
                case 3: {
                    typeface = Typeface.MONOSPACE;
                    break;
                }
            }
            if (int2 > 0) {
                if (typeface == null) {
                    typeface = Typeface.defaultFromStyle(int2);
                } else {
                    typeface = Typeface.create(typeface, int2);
                }
                this.setSwitchTypeface(typeface);
                int n;
                if (typeface != null) {
                    n = typeface.getStyle();
                } else {
                    n = 0;
                }
                // Style bits requested but not provided by the typeface are faked
                int n2 = ~n & int2;
                // For example, a requested style of 3 (bold plus italic) on a typeface whose style
                // is 1 leaves n2 = 2: no fake bold, but a -0.25 skew for italic.
                boolean fakeBoldText = (n2 & 0x1) != 0x0;
                float textSkewX;
                if ((n2 & 0x2) != 0x0) {
                    textSkewX = -0.25f;
                } else {
                    textSkewX = 0.0f;
                }
                this.textPaint.setFakeBoldText(fakeBoldText);
                this.textPaint.setTextSkewX(textSkewX);
            } else {
                // With no requested style, fake styling is cleared and the chosen typeface,
                // possibly null, is applied as it is.
                this.textPaint.setFakeBoldText(false);
                this.textPaint.setTextSkewX(0.0f);
                this.setSwitchTypeface(typeface);
            }
            obtainStyledAttributes2.recycle();
        }
        obtainStyledAttributes.recycle();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        this.minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        // Sets thumbPosition for the initial state; nothing is measured yet, so onLayout sets it
        // again.
        this.refreshDrawableState();
        this.setChecked(this.isChecked());
        // The view must be clickable for taps to reach performClick through the base touch
        // handling.
        this.setClickable(true);
    }

    /**
     * Skips relayout and redraw when the same typeface is already set.
     */
    private void setSwitchTypeface(Typeface typeface) {
        if (this.textPaint.getTypeface() != typeface) {
            this.textPaint.setTypeface(typeface);
            this.requestLayout();
            this.invalidate();
        }
    }

    /**
     * Computes the switch's own size into switchWidth and switchHeight. It then lets
     * CompoundButton measure and raises the result to at least that size.
     */
    @Override
    public void onMeasure(int n, int n2) {
        int mode = View.MeasureSpec.getMode(n);
        int mode2 = View.MeasureSpec.getMode(n2);
        int size = View.MeasureSpec.getSize(n);
        int size2 = View.MeasureSpec.getSize(n2);
        if (this.offLayout == null) {
            this.offLayout = this.makeLayout(this.onText);
        }
        if (this.onLayout == null) {
            this.onLayout = this.makeLayout(this.offText);
        }
        int max = Math.max(this.offLayout.getWidth(), this.onLayout.getWidth());
        int max2 = Math.max(this.offLayout.getHeight(), this.onLayout.getHeight());
        this.thumbWidth = this.innerPadding * 2 + max;
        // Without inversion, the thumb is the thumb drawable's intrinsic width, at least 15 px,
        // instead of the text width plus inner padding.
        if (!this.thumbInverted) {
            this.thumbWidth = this.currentDrawable.getIntrinsicWidth();
            if (this.thumbWidth < 15) {
                this.thumbWidth = 15;
            }
        }
        // Inverted, the width holds both labels plus inner, side and track padding, and is at
        // least minWidth.
        int max3 = this.minWidth;
        int max4 = Math.max(max3, this.innerPadding * 2 + max * 2 + this.sidePadding * 2 + this.thumbPadding.left + this.thumbPadding.right);
        if (!this.thumbInverted) {
            // Not inverted, the width holds the thumb, one label, side padding and track padding.
            // For example, a thumb of 40, widest label 30, side padding 4 and track padding 2 per
            // side give 40 + 30 + 8 + 4 = 82.
            max4 = Math.max(this.thumbWidth + max + this.sidePadding * 2 + this.thumbPadding.right + this.thumbPadding.left, this.minWidth);
        }
        int intrinsicHeight = this.trackDrawable.getIntrinsicHeight();
        int intrinsicHeight2 = this.currentDrawable.getIntrinsicHeight();
        // Tallest of the track, the thumb, both labels and minHeight.
        int max5 = Math.max(intrinsicHeight, Math.max(Math.max(this.minHeight, max2), intrinsicHeight2));
        switch (mode) {
            case Integer.MIN_VALUE: {
                size = Math.min(size, max4);
                break;
            }
        }
        switch (mode2) {
            case Integer.MIN_VALUE: {
                size2 = Math.min(size2, max5);
                break;
            }
        }
        this.switchWidth = max4;
        this.switchHeight = max5;
        super.onMeasure(n, n2);
        int measuredHeight = this.getMeasuredHeight();
        int measuredWidth = this.getMeasuredWidth();
        // Raises the measured size to at least the switch's own size.
        if (measuredHeight < max5) {
            this.setMeasuredDimension(this.getMeasuredWidth(), max5);
        }
        if (measuredWidth < max4) {
            this.setMeasuredDimension(max4, this.getMeasuredHeight());
        }
    }

    private Layout makeLayout(CharSequence charSequence) {
        // The width is the text's desired width rounded up, so each label fits without wrapping.
        return new StaticLayout(charSequence, this.textPaint, (int)Math.ceil(Layout.getDesiredWidth(charSequence, this.textPaint)), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    }

    /**
     * Tracks a drag of the thumb itself. A down away from the thumb, or a tap that never leaves
     * touchSlop, goes to CompoundButton, which turns it into performClick.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event feeds the velocity tracker, so a release can be judged as a fling.
        this.velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                if (this.isEnabled()) {
                    // The hit box is the thumb, including the thumb drawable's padding, widened by
                    // touchSlop on the left, top and bottom. A down elsewhere leaves touchMode at
                    // 0.
                    final int switchTop = this.switchTop - this.touchSlop;
                    final int n = this.switchLeft + (int)(this.thumbPosition + 0.5f) - this.touchSlop;
                    final int n2 = n + this.thumbWidth + this.trackPadding.left + this.trackPadding.right + this.touchSlop;
                    final int n3 = this.switchBottom + this.touchSlop;
                    boolean b = false;
                    if (x > n && x < n2 && y > switchTop && y < n3) {
                        b = true;
                    }
                    if (b) {
                        this.touchMode = 1;
                        this.touchX = x;
                        this.touchY = y;
                        break;
                    }
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                switch (this.touchMode) {
                    case 1: {
                        final float x2 = ev.getX();
                        final float y2 = ev.getY();
                        // Moving past touchSlop on either axis starts a drag. The parent is then
                        // told not to intercept, so a scrolling parent cannot take over the
                        // gesture.
                        if (Math.abs(x2 - this.touchX) > this.touchSlop || Math.abs(y2 - this.touchY) > this.touchSlop) {
                            this.touchMode = 2;
                            if (this.getParent() != null) {
                                this.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            this.touchX = x2;
                            this.touchY = y2;
                            return true;
                        }
                        break;
                    }
                    case 2: {
                        final float x3 = ev.getX();
                        // Adds the horizontal delta since the last applied move and clamps it to
                        // the scroll range. For example, with a range of 38 and a position of 30,
                        // a 12 px move right gives 38.
                        final float max = Math.max(0.0f, Math.min(x3 - this.touchX + this.thumbPosition, this.getThumbScrollRange()));
                        if (max != this.thumbPosition) {
                            this.thumbPosition = max;
                            this.touchX = x3;
                            this.invalidate();
                        }
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (this.touchMode == 2) {
                    this.touchMode = 0;
                    // A change is committed only on UP, while enabled and not blocked. CANCEL
                    // always snaps back.
                    boolean checked = ev.getAction() == MotionEvent.ACTION_UP && this.isEnabled() && !this.listenerBlocked;
                    // CompoundButton receives a cancel copy, which ends its pressed state without
                    // a click, so the base class never toggles on a drag.
                    final MotionEvent obtain = MotionEvent.obtain(ev);
                    obtain.setAction(3);
                    super.onTouchEvent(obtain);
                    obtain.recycle();
                    if (checked) {
                        this.velocityTracker.computeCurrentVelocity(1000);
                        final float xVelocity = this.velocityTracker.getXVelocity();
                        boolean b2;
                        // A fast enough fling decides by its direction; otherwise the thumb's
                        // position against the midpoint decides.
                        if (Math.abs(xVelocity) > this.minFlingVelocity) {
                            b2 = (xVelocity > 0.0f);
                        }
                        else {
                            b2 = this.isThumbPastCenter();
                        }
                        // Without inversion the start of the track means checked, so the result is
                        // negated. For example, a rightward fling gives true, then false, and
                        // setChecked(false) leaves the thumb at the end.
                        if (!this.thumbInverted) {
                            b2 = !b2;
                        }
                        this.setChecked(b2);
                        return true;
                    }
                    // Snaps the thumb back to the end that matches the unchanged state.
                    this.setChecked(this.isChecked());
                    if (this.listenerBlocked && this.listener != null) {
                        final PagerMarker listener = this.listener;
                        this.isChecked();
                    }
                    return true;
                }
                // No drag happened: touch tracking is reset and the base class handles the press
                // and the click.
                this.touchMode = 0;
                this.velocityTracker.clear();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * CompoundButton's performClick toggles the state, so skipping it while listenerBlocked keeps
     * the state as it is; locked skips everything.
     */
    @Override
    public boolean performClick() {
        boolean b = false;
        if (!this.locked) {
            if (!this.listenerBlocked) {
                b = super.performClick();
            }
            else if (this.listener != null) {
                final PagerMarker listener = this.listener;
                this.isChecked();
            }
        }
        return b;
    }

    /**
     * Uses integer halving: with a range of 41 the midpoint is 20, so a position of 20 counts as
     * past center.
     */
    private boolean isThumbPastCenter() {
        return this.thumbPosition >= this.getThumbScrollRange() / 2;
    }

    @Override
    public void setChecked(boolean checked) {
        // Without an inverted thumb the thumb sits at the start when checked
        boolean thumbAtEnd = !this.thumbInverted ? !checked : checked;
        // The base setChecked runs first. The thumb then jumps to its end with no animation, and a
        // redraw is requested.
        super.setChecked(checked);
        this.thumbPosition = thumbAtEnd ? this.getThumbScrollRange() : 0.0f;
        this.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int switchTop = 0;
        int switchBottom = 0;
        // Vertical gravity picks the switch's top. For example, CENTER_VERTICAL with 4 px top and
        // bottom padding, height 48 and switchHeight 30 gives (4 + 48 - 4) / 2 - 15 = 9, so the
        // switch spans 9 to 39.
        switch (this.getGravity() & 0x70) {
            case Gravity.CENTER_VERTICAL: {
                final int n = (this.getPaddingTop() + this.getHeight() - this.getPaddingBottom()) / 2 - this.switchHeight / 2;
                switchBottom = n + this.switchHeight;
                switchTop = n;
                break;
            }
            case Gravity.BOTTOM: {
                switchBottom = this.getHeight() - this.getPaddingBottom();
                switchTop = switchBottom - this.switchHeight;
                break;
            }
            default: {
                switchTop = this.getPaddingTop();
                switchBottom = switchTop + this.switchHeight;
                break;
            }
        }
        // switchRight is the view's right edge inside the padding. switchLeft is derived from it
        // and the measured switchWidth.
        final int viewWidth = right - left;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = viewWidth - this.getPaddingRight();
        this.switchLeft = this.switchRight - this.switchWidth;
        this.switchHeight = switchBottom - switchTop;
        // Recomputed because the scroll range depends on the measured switchWidth.
        if (this.thumbInverted) {
            this.thumbPosition = (this.isChecked() ? this.getThumbScrollRange() : 0.0f);
        }
        else {
            this.thumbPosition = (this.isChecked() ? 0.0f : this.getThumbScrollRange());
        }
    }

    /**
     * Draws in order: the track, then both labels clipped on either side of the thumb's center,
     * then the thumb. When inverted, the current label is drawn on top of the thumb.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int switchLeft = this.switchLeft;
        final int switchTop = this.switchTop;
        final int switchRight = this.switchRight;
        final int switchBottom = this.switchBottom;
        this.trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        this.trackDrawable.draw(canvas);
        // Inner track edges after the track drawable's padding. The canvas is clipped horizontally
        // to them so the labels stay inside the track.
        final int n = switchLeft + this.thumbPadding.left;
        final int n2 = switchTop + this.thumbPadding.top;
        final int n3 = switchRight - this.thumbPadding.right;
        final int n4 = switchBottom - this.thumbPadding.bottom;
        canvas.clipRect(n, switchTop, n3, switchBottom);
        if (this.textColors != null) {
            this.textPaint.setColor(this.textColors.getColorForState(this.getDrawableState(), this.textColors.getDefaultColor()));
        }
        this.textPaint.drawableState = this.getDrawableState();
        final int alpha = this.textPaint.getAlpha();
        // Both labels start at one third of the paint alpha. Without inversion, the label drawn
        // second is raised to full alpha. The paint is restored before the thumb label is drawn.
        this.textPaint.setAlpha(alpha / 3);
        final int n5 = n + this.trackPadding.left;
        final int n6 = n + this.thumbWidth - this.trackPadding.right;
        int n7;
        // Start label x: when inverted, centered on the thumb at position 0 and shifted by side
        // padding minus inner padding; otherwise, side padding in from the left inset.
        if (this.thumbInverted) {
            n7 = (n5 + n6) / 2 - this.onLayout.getWidth() / 2 - this.innerPadding + this.sidePadding;
        }
        else {
            n7 = n + this.sidePadding;
        }
        final int thumbScrollRange = this.getThumbScrollRange();
        final int n8 = n5 + thumbScrollRange;
        final int n9 = n6 + thumbScrollRange;
        int n10;
        // End label x: when inverted, centered on the thumb at the far end; otherwise,
        // right-aligned side padding in from the right inset.
        if (this.thumbInverted) {
            n10 = (n8 + n9) / 2 - this.offLayout.getWidth() / 2;
        }
        else {
            n10 = n3 - this.offLayout.getWidth() - this.sidePadding;
        }
        final int n11 = (n2 + n4) / 2;
        // The drawing order depends on the thumb's side. Without inversion, the start-side label
        // is at full alpha when past center, and the end-side label otherwise.
        if (this.isThumbPastCenter()) {
            canvas.save();
            canvas.translate(n10, n11 - this.offLayout.getHeight() / 2);
            if (canvas.getClipBounds(this.tempRect)) {
                // Pulls the end label's clip in from the left by thumbPosition plus half the
                // thumb, so the thumb's travel uncovers or hides that label.
                this.tempRect.left += this.thumbPosition + this.thumbWidth / 2;
                canvas.clipRect(this.tempRect);
            }
            this.offLayout.draw(canvas);
            canvas.restore();
            if (!this.thumbInverted) {
                this.textPaint.setAlpha(alpha);
            }
            canvas.save();
            canvas.translate(n7, n11 - this.onLayout.getHeight() / 2);
            if (canvas.getClipBounds(this.tempRect)) {
                // Pulls the start label's clip in from the right by the distance left to travel
                // plus half the thumb. For example, range 38, position 10 and thumb 40 trim 48 px.
                this.tempRect.right -= thumbScrollRange - this.thumbPosition + this.thumbWidth / 2;
                canvas.clipRect(this.tempRect);
            }
            this.onLayout.draw(canvas);
            canvas.restore();
        }
        else {
            canvas.save();
            canvas.translate(n7, n11 - this.onLayout.getHeight() / 2);
            if (canvas.getClipBounds(this.tempRect)) {
                this.tempRect.right -= thumbScrollRange - this.thumbPosition + this.thumbWidth / 2;
                canvas.clipRect(this.tempRect);
            }
            this.onLayout.draw(canvas);
            canvas.restore();
            if (!this.thumbInverted) {
                this.textPaint.setAlpha(alpha);
            }
            canvas.save();
            canvas.translate(n10, n11 - this.offLayout.getHeight() / 2);
            if (canvas.getClipBounds(this.tempRect)) {
                this.tempRect.left += this.thumbPosition + this.thumbWidth / 2;
                canvas.clipRect(this.tempRect);
            }
            this.offLayout.draw(canvas);
            canvas.restore();
        }
        // Rounded thumb offset. The thumb spans the full switch height and is narrowed by the
        // thumb drawable's padding.
        final int n12 = (int)(this.thumbPosition + 0.5f);
        final int n13 = n + n12 + this.trackPadding.left;
        final int n14 = n + n12 + this.thumbWidth - this.trackPadding.right;
        Drawable currentDrawable;
        // Past center the thumb uses onDrawable, otherwise offDrawable. Storing the choice in
        // currentDrawable keeps drawableStateChanged and verifyDrawable on the drawable that is
        // shown.
        if (this.isThumbPastCenter()) {
            currentDrawable = this.onDrawable;
        }
        else {
            currentDrawable = this.offDrawable;
        }
        currentDrawable.setState(this.getDrawableState());
        (this.currentDrawable = currentDrawable).setBounds(n13, switchTop, n14, switchBottom);
        this.currentDrawable.draw(canvas);
        this.textPaint.setAlpha(alpha);
        Layout layout;
        if (this.isThumbPastCenter()) {
            layout = this.offLayout;
        }
        else {
            layout = this.onLayout;
        }
        // Only an inverted switch draws a label on the thumb: the end label when past center, the
        // start label otherwise.
        if (this.thumbInverted) {
            canvas.save();
            canvas.translate((n13 + n14) / 2 - layout.getWidth() / 2, n11 - layout.getHeight() / 2);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Reserves the switch width on the right, so the button's own text lays out to the left of the
     * switch. textRightPadding is added only when that text is non-empty.
     */
    @Override
    public int getCompoundPaddingRight() {
        int n = super.getCompoundPaddingRight() + this.switchWidth;
        if (!TextUtils.isEmpty(this.getText())) {
            n += this.textRightPadding;
        }
        return n;
    }

    /**
     * Travel left for the thumb inside the track's padding. For example, switchWidth 82,
     * thumbWidth 40 and padding 2 per side give 38. With no track the range is 0.
     */
    private int getThumbScrollRange() {
        int n;
        if (this.trackDrawable == null) {
            n = 0;
        }
        else {
            n = this.switchWidth - this.thumbWidth - this.thumbPadding.left - this.thumbPadding.right;
        }
        return n;
    }

    /**
     * Asks for one extra slot and fills it with state_checked when checked, so selector drawables
     * can react to the checked state.
     */
    @Override
    protected int[] onCreateDrawableState(int n) {
        final int[] onCreateDrawableState = super.onCreateDrawableState(n + 1);
        if (this.isChecked()) {
            mergeDrawableStates(onCreateDrawableState, Switch.CHECKED_STATE_SET);
        }
        return onCreateDrawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] drawableState = this.getDrawableState();
        if (this.currentDrawable != null) {
            this.currentDrawable.setState(drawableState);
        }
        if (this.trackDrawable != null) {
            this.trackDrawable.setState(drawableState);
        }
        this.invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        return super.verifyDrawable(drawable) || drawable == this.currentDrawable || drawable == this.trackDrawable;
    }

    static {
        // The state merged into the drawable state while checked.
        CHECKED_STATE_SET = new int[] { android.R.attr.state_checked };
    }
}
