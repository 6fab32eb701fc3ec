/*
 * Keeps listener objects in registration order with no duplicates as judged by equals, and every
 * access is synchronized on the list. listenersOf returns a new list of the matches, so callers
 * can iterate it while others register or unregister.
 */
package com.calnovo.mobile.android.reader.service;

import java.util.ArrayList;
import java.util.List;

public final class ListenerRegistry {

    private final List listeners = new ArrayList(4);

    /**
     * Gives true only when the listener was added; a duplicate gives false.
     */
    public final boolean register(Object listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener))
                return listeners.add(listener);
        }
        return false;
    }

    public final void unregister(Object listener) {
        synchronized (listeners) {
            if (listeners.contains(listener))
                listeners.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public final <T> List<T> listenersOf(Class<T> clazz) {
        List<T> listenerList = new ArrayList<T>();
        synchronized (listeners) {
            for (Object o : listeners) {
                if (clazz.isInstance(o)) {
                    listenerList.add(clazz.cast(o));
                }
            }
        }
        return listenerList;
    }

    public final void clear() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public final void removeListenersOf(Class clazz) {
        synchronized (listeners) {
            // listenersOf takes the same lock again. Java monitors are reentrant, so this does not
            // block, and every instance of the class is removed in one step.
            listeners.removeAll(listenersOf(clazz));
        }
    }
}
