package com.calnovo.mobile.android.reader.view.settings;

/**
 * Callback interface to allow a simple way to perform some operation.
 **/
public interface ActionCallback {
 /**
  * Takes no arguments and returns nothing. Any state comes from the implementation.
  */
 public abstract void perform ();
}
