/*
 * Enumerates five kinds of action: select, unselect, show, hide and transition.
 */
package com.calnovo.mobile.android.reader.content;

public enum ActionType {
  SELECT,
  UNSELECT,
  SHOW,
  HIDE,
  TRANSITION;
}
