/*
 * Loads images asynchronously: load wraps each request in a DownloadTask and queues it on a thread
 * pool. On a pool thread the task asks the BitmapSource for a bitmap and applies any transform
 * registered under the image's key. It then posts success or failure to the listener through the
 * Handler, so callbacks run on that handler's thread. cancel only marks tasks still waiting in the
 * pool queue; a task already running or finished is not affected. Subclasses can override
 * loadImage or the post methods to change how results are produced or delivered.
 */
package com.eldevex.framework.image.data.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.eldevex.framework.image.exception.ImageLoadException;
import com.eldevex.framework.image.data.ImageInfo;
import com.eldevex.framework.image.data.request.ImageLoadListener;
import com.eldevex.framework.image.data.loader.BitmapSource;
import com.eldevex.framework.image.data.loader.BitmapTransform;
import com.eldevex.framework.image.data.loader.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Image loader that fetches bitmaps on a background thread pool and posts the results on the handler.
 */
public class ImageDownloader extends ImageLoader {

    private final BitmapSource source;
    private final Handler handler;
    private final Context context;
    /**
     * Looked up by ImageInfo.getKey() from pool threads in deliverBitmap; an image whose key has
     * no entry is delivered untransformed.
     */
    private Map<String, BitmapTransform> transformations = new HashMap<String, BitmapTransform>();
    private final ThreadPoolExecutor executor;

    private ImageDownloader(BitmapSource source, Handler handler, Context context, int poolSize,
            int maxThreads, long keepAliveTime) {
        this.source = source;
        this.handler = handler;
        this.context = context;
        // Core and maximum sizes are equal from the public constructor and the queue is unbounded,
        // so the pool does not grow beyond poolSize threads. Extra tasks wait in the queue, which
        // is the only place cancel can find them. keepAliveTime is in seconds.
        this.executor = new ThreadPoolExecutor(poolSize, maxThreads, keepAliveTime,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DownloaderThreadFactory());
    }

    public ImageDownloader(BitmapSource source, Handler handler, Context context, int poolSize) {
        // Uses poolSize for both core and maximum threads, with a 120-second keep-alive.
        this(source, handler, context, poolSize, poolSize, 120);
    }

    @Override
    public void load(final ImageInfo info, final ImageLoadListener listener) {
        // Returns at once; the listener is called later on the handler's thread with either the
        // bitmap or the error.
        executor.execute(new DownloadTask(info, listener));
    }

    /**
     * Loads the image with the downloader's own bitmap source.
     */
    private void fetch(ImageInfo info, ImageLoadListener listener) {
        loadImage(source, info, listener);
    }
    
    /**
     * Loads the bitmap for the given image and delivers the result or the error to the listener.
     * 
     * @param source source to fetch the bitmap from
     * @param info image to load
     * @param listener listener to notify
     */
    protected void loadImage(BitmapSource source, ImageInfo info,
            ImageLoadListener listener) {
        try {
            // An ImageLoadException from provide is posted as a failure; any other exception
            // leaves the task on the pool thread without a callback.
            deliverBitmap(info, source.provide(info), listener);
        } catch (ImageLoadException e) {
            postError(info, e, listener);
        }
    }

    /**
     * Runs on the pool thread, so the transform also runs off the handler's thread; only the
     * listener call is posted.
     */
    protected final void deliverBitmap(ImageInfo info, Bitmap bitmap, ImageLoadListener listener) {
        BitmapTransform transform = transformations.get(info.getKey());
        
        // If there is a transformation
        if (transform != null) {
            // Transform the bitmap using client transformation
            Bitmap transformed = transform.transform(bitmap);
            
            // Post the bitmap
            postSuccess(info, transformed, listener);
        }
        // No transformation
        else {
            // Post the bitmap
            postSuccess(info, bitmap, listener);
        }
    }
    
    protected void postSuccess(final ImageInfo info, final Bitmap bitmap,
            final ImageLoadListener listener) {
        // Posting keeps listener calls on the handler's thread rather than the pool thread that
        // produced the bitmap.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onImageLoaded(info, bitmap);
            }
        });
    }
    
    protected void postError(final ImageInfo info, final ImageLoadException exception,
            final ImageLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onImageFailed(info, exception);
            }
        });
    }

    @Override
    public void cancel(final ImageInfo info, final ImageLoadListener listener) {
        // Scans the executor's live queue, so a task taken by a thread during the scan may already
        // be running and will not be stopped. Every queued runnable is a DownloadTask because load
        // is the only caller of execute on this private executor.
        BlockingQueue<Runnable> queue = executor.getQueue();
        for (Runnable r : queue) {
            DownloadTask task = (DownloadTask) r;
            // Info is matched by equals but the listener by identity; only the first match is
            // marked, so a duplicate request with the same info and listener stays active.
            if (task.info.equals(info) && (task.listener == listener)) {
                // The marked task stays queued and does nothing when a thread picks it up, so the
                // listener gets no callback for it at all.
                task.setCancelled(true);
                break;
            }
        }
    }

    /**
     * All pool threads share one group and name, and run at the lowest thread priority.
     */
    private static class DownloaderThreadFactory implements ThreadFactory {
        ThreadGroup group = new ThreadGroup("ImageDownloaderThreadGroup");

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, "ImageDownloaderThread");
            t.setPriority(Thread.MIN_PRIORITY);
            // always explicitly non-daemon the image downloader thread
            t.setDaemon(false);
            return t;
        }

    }

    private class DownloadTask implements Runnable {
        public final ImageInfo info;
        public final ImageLoadListener listener;
        // set on the caller thread, read on a pool thread
        private volatile boolean cancelled = false;

        public DownloadTask(final ImageInfo info, final ImageLoadListener listener) {
            this.listener = listener;
            this.info = info;
        }

        @Override
        public void run() {
            // Checked once at the start; cancelling after this point does not stop the fetch or
            // its callback.
            if (!this.cancelled) {
                fetch(info, listener);
            }
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

}
