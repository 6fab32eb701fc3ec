/*
 * Declares one callback, onRendered, that receives the Entitlement it concerns.
 */
package com.calnovo.mobile.android.reader.content;

public interface RenderListener {
  void onRendered(Entitlement target);
}
