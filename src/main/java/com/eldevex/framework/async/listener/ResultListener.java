package com.eldevex.framework.async.listener;

/**
 * Receives the outcome of a background task, on the main thread.
 *
 * @param <T> type of the result
 * @param <E> type of the failure
 */
public interface ResultListener<T, E> {

    void onTaskSuccess(T result);

    void onTaskFailed(E error);
}
