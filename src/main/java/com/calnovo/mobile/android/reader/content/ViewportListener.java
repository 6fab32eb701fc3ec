/*
 * Receives page selection, translation and scale changes from a viewport.
 */
package com.calnovo.mobile.android.reader.content;

public interface ViewportListener {

  void onPageSelected(int index, boolean check);

  void onTranslate(float left, float top, float z);

  void onScale(float scale, float x, float y);
}
