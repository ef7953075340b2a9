/*
 * LRU cache of bitmaps keyed by ImageInfo. It weighs each entry at four bytes per pixel and
 * recycles the stored bitmap when entryRemoved is called with its key.
 */
package com.eldevex.framework.image.data.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.eldevex.framework.cache.LruCache;
import com.eldevex.framework.image.data.ImageInfo;

/**
 * Bitmap LRUCache
 * 
 */
public class BitmapMemoryCache extends LruCache {

    public BitmapMemoryCache(Context context) {
        super(context);
    }

    public int bitmapSize(Bitmap bitmap) {
        // A 100x50 bitmap counts as 100*50*4 = 20000.
        return (bitmap.getWidth() * bitmap.getHeight()) * 4;
    }
    
    public void recycleBitmap(ImageInfo imageInfo){
        if(imageInfo != null){
            ((Bitmap)get(imageInfo)).recycle();
        }
        // Runs even for a null key, which skips only the recycle step.
        super.entryRemoved(imageInfo);
    }
    
    @Override
    public int sizeOf(Object value) {
       return bitmapSize((Bitmap)value);
    }
    
    @Override
    public void entryRemoved(Object object) {
       recycleBitmap((ImageInfo)object);
    }
    
}
