package com.eldevex.brightstamps.application.image.provider.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.eldevex.framework.cache.Cache;
import com.eldevex.framework.image.exception.ImageLoadException;
import com.eldevex.framework.image.data.ImageInfo;
import com.eldevex.framework.image.data.request.ImageLoadListener;
import com.eldevex.framework.image.data.loader.BitmapSource;
import com.eldevex.framework.image.data.download.ImageDownloader;
import com.eldevex.framework.log.Logger;

/**
 * Extends {@code ImageDownloader} so that images are served from the cache
 * when available; images loaded from the source are put into the cache.
 * 
 */
public class CachingImageLoader extends ImageDownloader {

   /**
    * tag for logging
    */
   private static final String TAG = CachingImageLoader.class.getSimpleName();

   /**
    * Cache instance
    */
   private final Cache<ImageInfo, Bitmap> cache;

   /**
    * 
    * @param cache bitmap cache, may be null
    * @param source source the bitmaps are loaded from
    * @param handler handler passed to the downloader
    * @param context context passed to the downloader
    * @param retryCount value passed to the downloader
    */
   public CachingImageLoader(Cache<ImageInfo, Bitmap> cache, BitmapSource source, Handler handler,
                             Context context, int retryCount) {
      // The cache may be null, in which case every request goes to the source.
      super(source, handler, context, retryCount);
      this.cache = cache;
   }

   /**
    * A cache hit calls the listener directly on the calling thread and never reaches the
    * downloader; only a miss goes through super.load().
    */
   @Override
   public void load(ImageInfo image, ImageLoadListener listener) {
      Bitmap cached = cache == null ? null : cache.get(image);
      if (cached == null) {
         super.load(image, listener);
      } else {
         listener.onImageLoaded(image, cached);
      }
   }

   /**
    * The cache is checked again here, so an entry stored after load() missed is served without
    * fetching it again.
    */
   @Override
   protected void loadImage(BitmapSource source, ImageInfo imageInfo, ImageLoadListener listener) {
      Bitmap cached = cache == null ? null : cache.get(imageInfo);
      if (cached == null) {
         try {
            Logger.debug(TAG, "Load bitmap from network");
            Bitmap bitmap = source.provide(imageInfo);
            // The listener is notified before the bitmap is cached. If provide() throws, neither
            // happens, so failed loads are never cached.
            postSuccess(imageInfo, bitmap, listener);
            if (cache != null) {
               cache.put(imageInfo, bitmap);
            }
         } catch (ImageLoadException e) {
            postError(imageInfo, e, listener);
         }
      } else {
         Logger.debug(TAG, "reading bitmap from cache");
         postSuccess(imageInfo, cached, listener);
      }
   }
}
