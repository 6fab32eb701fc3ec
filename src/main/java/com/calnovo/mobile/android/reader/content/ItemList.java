/*
 * Holds a name and a growable list of strings; getItems returns the live list, so changes a caller
 * makes to it show up here.
 */
package com.calnovo.mobile.android.reader.content;

import java.util.ArrayList;
import java.util.List;

public final class ItemList {
  private String name;
  private List items = new ArrayList();

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final List getItems() {
    return items;
  }

  public final void addItem(String item) {
    items.add(item);
  }
}
