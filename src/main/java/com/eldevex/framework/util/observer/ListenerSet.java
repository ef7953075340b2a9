package com.eldevex.framework.util.observer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The listeners of an {@link Observable}. A call reaches the listeners registered when it
 * starts, so a listener may register or unregister while it is called.
 */
public class ListenerSet<L> {

    private final Set<L> listeners = new LinkedHashSet<>();

    public synchronized void add(L listener) {
        listeners.add(listener);
    }

    public synchronized void remove(L listener) {
        listeners.remove(listener);
    }

    public void forEach(ListenerCallback<L> callback) {
        List<L> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (L listener : snapshot) {
            callback.call(listener);
        }
    }
}
