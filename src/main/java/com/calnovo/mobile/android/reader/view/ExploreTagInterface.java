package com.calnovo.mobile.android.reader.view;

/**
 * Marks the screens of the explore section: they follow the store locale and return to Explore when it changes.
 */
public interface ExploreTagInterface {
}
