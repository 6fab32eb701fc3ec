/*
 * Base for timed animations: a subclass builds the Android Animation in createAnimation, and
 * animate then applies duration, start delay and repeat settings to it. Durations and delays are
 * held in seconds and converted to milliseconds when applied. Every field is set through setters
 * after construction.
 */
package com.calnovo.mobile.android.reader.content;

import android.view.animation.Animation;

public abstract class Transition {
  private float duration;
  private float startDelay;
  private int repeatCount;
  private boolean reverse;
  private String targetId;
  private String name;
  private boolean repeating;
  private String curve;

  public final void setReverse(boolean reverse) {
    this.reverse = reverse;
  }

  public final void setTargetId(String targetId) {
    this.targetId = targetId;
  }

  public final void setStartDelay(float startDelay) {
    this.startDelay = startDelay;
  }

  public final void setDuration(float duration) {
    this.duration = duration;
  }

  public final void setRepeatCount(int repeatCount) {
    this.repeatCount = repeatCount;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final Animation animate(float scaleX, float scaleY) {
    Animation animation = createAnimation(scaleX, scaleY);

    applyTiming(animation);
    return animation;
  }

  protected abstract Animation createAnimation(float arg1, float arg2);

  protected final void applyTiming(Animation animo) {
    // Repeat settings are applied only for counts above 1, so 0 or 1 leaves the Animation's
    // defaults; Android counts repeats after the first run, so 3 plays four times.
    if (repeatCount > 1) {
      if (reverse) {
        animo.setRepeatMode(Animation.REVERSE);
      } else {
        animo.setRepeatMode(Animation.RESTART);
      }
      animo.setRepeatCount(repeatCount);
    }
    if (startDelay > 0.0F) {
      // Seconds become whole milliseconds by truncation, so 0.25 gives 250.
      animo.setStartOffset((long) (startDelay * 1000f));
    }
    // A zero or negative duration leaves whatever duration the Animation already has.
    if (duration > 0.0F) {
      animo.setDuration((long) (duration * 1000f));
    }
  }

  public final void setRepeating(boolean repeating) {
    this.repeating = repeating;
  }

  public final void setCurve(String curve) {
    this.curve = curve;
  }
}
