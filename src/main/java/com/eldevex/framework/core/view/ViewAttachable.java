package com.eldevex.framework.core.view;

/**
 * A presenter that views register with.
 */
public interface ViewAttachable<V> {

    void registerView(V view);
}
