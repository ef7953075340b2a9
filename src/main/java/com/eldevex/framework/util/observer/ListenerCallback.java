package com.eldevex.framework.util.observer;

/**
 * Call made on each listener of a {@link ListenerSet}.
 */
public interface ListenerCallback<L> {

    void call(L listener);
}
