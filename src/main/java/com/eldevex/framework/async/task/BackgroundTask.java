package com.eldevex.framework.async.task;

import java.util.concurrent.Callable;

/**
 * Work run off the main thread by an {@link com.eldevex.framework.async.base.AsyncProvider}.
 * A failure is signalled by throwing it.
 *
 * @param <T> type of the result
 */
public interface BackgroundTask<T> extends Callable<T> {
}
