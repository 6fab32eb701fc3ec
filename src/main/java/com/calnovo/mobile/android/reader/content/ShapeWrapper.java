/*
 * Adapts a PageElement to Shape; bounds are read from the wrapped element, not from the stored
 * rect field.
 */
package com.calnovo.mobile.android.reader.content;

import android.graphics.RectF;

public final class ShapeWrapper extends Shape {
  private PageElement shape;
  private RectF bounds;

  public ShapeWrapper(PageElement shape, RectF bounds) {
    this.shape = shape;
    this.bounds = bounds;
  }

  /**
   * ImageElement and ControlElement are copied before resizing. Other elements are resized in place,
   * which also changes the bounds of this wrapper.
   */
  @Override
  public final Shape transform(RectF size) {
    // The caller's rect is copied, so later changes to it do not move the element, and this one
    // copy becomes both the element's bounds and the new wrapper's rect.
    RectF newRect = new RectF(size);
    PageElement element = null;
    if (shape instanceof ImageElement) {
      element = new ImageElement(this.shape);
    } else if (shape instanceof ControlElement) {
      element = new ControlElement(this.shape);
    } else {
      element = this.shape;
    }

    element.setBounds(newRect);
    return new ShapeWrapper(element, newRect);
  }

  @Override
  public final String getLabel() {
    return null;
  }

  public final PageElement getShape() {
    return shape;
  }

  @Override
  public final RectF getBounds() {
    // A fresh RectF on each call, so a caller can change the result without touching the element.
    return new RectF(shape.getBounds());
  }

  public final void setBounds(RectF rect) {
    this.bounds = rect;
    // The element must be updated too, because getBounds reads from the element rather than from
    // the bounds field.
    this.shape.setBounds(rect);
  }
}
