/*
 * Process-wide holder for one Context, created eagerly. getContext returns null until setContext
 * stores a value, and only classes in this package can call setContext.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;

public final class ContextHolder {
    private static ContextHolder INSTANCE = new ContextHolder();
    private Context context;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public final Context getContext() {
        return this.context;
    }

    final void setContext(Context context2) {
        this.context = context2;
    }
}
