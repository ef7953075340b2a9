/*
 * Adapts the untyped Cache interface onto ImageCacheBase for bitmaps keyed by ImageInfo, backed by
 * a BitmapMemoryCache and a store named "cache-images".
 */
package com.eldevex.brightstamps.application.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.eldevex.brightstamps.application.image.network.reader.BitmapReader;
import com.eldevex.framework.cache.Cache;
import com.eldevex.framework.image.data.ImageInfo;
import com.eldevex.framework.image.data.request.BitmapEncoder;
import com.eldevex.framework.image.data.cache.BitmapMemoryCache;
import com.eldevex.framework.log.Logger;

public class ImageCacheManager extends ImageCacheBase implements Cache {

    public ImageCacheManager(Context context) {
        super(context, new BitmapMemoryCache(context), "cache-images");
        Logger.debug("FileMemoryImageCacheManager", "new instance on cache-images");
    }

    /**
     * The untyped Cache entry points only cast and delegate, so a key that is not an ImageInfo or
     * a value that is not a Bitmap fails with ClassCastException.
     */
    @Override
    public void put(Object key, Object value) {
        this.put((ImageInfo)key, (Bitmap)value);
    }

    @Override
    public void putLocal(Object key, Object value) {
        this.putLocal((ImageInfo)key, (Bitmap)value);
    }

    @Override
    public Object getBitmap(Object id){
        return getBitmap((ImageInfo)id);
    }

    /**
     * Loads through the base with a BitmapReader built for this info, the counterpart of the
     * BitmapEncoder that put hands to save.
     */
    public Bitmap getBitmap(ImageInfo info) {
        return (Bitmap)super.load(info, new BitmapReader(info));
    }

    public void put(ImageInfo info, Bitmap bitmap) {
        super.save(info, bitmap, new BitmapEncoder(bitmap));
    }

    /**
     * Unlike put, passes no encoder and goes only through saveInMemory.
     */
    public void putLocal(ImageInfo info, Bitmap bitmap) {
        super.saveInMemory(info, bitmap);
    }
}
