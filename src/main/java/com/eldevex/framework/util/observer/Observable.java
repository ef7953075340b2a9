package com.eldevex.framework.util.observer;

/**
 * Something that listeners can follow.
 */
public interface Observable<L> {

    /**
     * Whether the same listener may be added twice is left to each implementation.
     */
    void addListener(L listener);

    void removeListener(L listener);
}
