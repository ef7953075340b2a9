package com.eldevex.framework.async.base;

import android.os.Handler;
import android.os.Looper;

import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.async.task.BackgroundTask;
import com.eldevex.framework.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Base of the classes that run their work in the background: the task runs on a
 * worker thread and its listener is called back on the main thread.
 */
public class AsyncProvider {

    private static final String TAG = AsyncProvider.class.getSimpleName();

    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Runs the task off the main thread and hands its result, or what it threw,
     * to the listener on the main thread.
     */
    @SuppressWarnings("unchecked")
    protected <T, E extends Throwable> void runTask(final BackgroundTask<T> task,
                                                    final ResultListener<T, E> listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.call();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTaskSuccess(result);
                        }
                    });
                } catch (final Throwable error) {
                    Logger.debug(TAG, "task failed: " + error);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTaskFailed((E) error);
                        }
                    });
                }
            }
        });
    }
}
