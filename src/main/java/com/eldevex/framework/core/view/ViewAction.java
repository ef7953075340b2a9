package com.eldevex.framework.core.view;

/**
 * Something a presenter does on its view.
 */
public interface ViewAction<V> {

    void perform(V view);
}
