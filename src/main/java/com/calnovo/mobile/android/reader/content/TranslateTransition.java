/*
 * Builds a TranslateAnimation that starts displaced from the view's place and ends at zero offset,
 * with the displacement a fraction of the default display's width and height. The fraction comes
 * from an "x,y" offset string when one is set, and otherwise from the scales passed to animate.
 */
package com.calnovo.mobile.android.reader.content;

import android.content.Context;
import android.graphics.RectF;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.calnovo.mobile.android.reader.App;

public final class TranslateTransition extends Transition {
	private String offset;
	private String target;

	public final void setOffset(String s) {
		offset = s;
	}

  public final String getTarget() {
		return target;
	}

	public final void setTarget(String s) {
		target = s;
	}

  @Override
  protected final Animation createAnimation(float scaleX, float scaleY) {
    // With no offset, a -1 in either scale sets both to 0, which gives no movement; any other
    // values pass through unchanged.
    if (offset == null || offset.trim().length() == 0) {
      if (scaleX == -1 || scaleY == -1) {
        scaleX = 0;
        scaleY = 0;
      }
    } else {
      // offset is given in 512x768 reference coordinates
      String[] arr = offset.split(",");
      // For example, "256,384" gives 0.5 and 0.5; an offset with no comma makes arr[1] throw, and
      // non-numeric text throws NumberFormatException.
      scaleX = Float.valueOf(arr[0]) / 512;
      scaleY = Float.valueOf(arr[1]) / 768;
    }

    WindowManager wm = (WindowManager) App.getContext()
        .getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    float width = display.getWidth();
    float height = display.getHeight();
    // The RectF only carries four numbers: left is the starting x delta, right is the starting y
    // delta, and top and bottom are both zero end deltas.
    RectF rect = new RectF(scaleX * width, width * 0f, scaleY * height,
        height * 0f);

    // TranslateAnimation takes fromX, toX, fromY and toY, so on a 1080 by 1920 display the 0.5
    // example moves from (540, 960) back to (0, 0).
    TranslateAnimation animation = new TranslateAnimation(rect.left,
        rect.top, rect.right, rect.bottom);

    super.applyTiming(animation);
    return animation;
  }

}
