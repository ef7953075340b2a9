package com.eldevex.framework.cache;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache that drops its least recently used entries once the sizes of its values
 * pass an eighth of the memory the application may use. {@link #entryRemoved(Object)}
 * is told of an entry that is dropped while the entry is still readable.
 */
public class LruCache {

    private final LinkedHashMap<Object, Object> map = new LinkedHashMap<>(16, 0.75f, true);
    private final int maxSize;
    private int size;

    public LruCache(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager == null ? 16 : activityManager.getMemoryClass();
        maxSize = memoryClass * 1024 * 1024 / 8;
    }

    public synchronized Object get(Object key) {
        return map.get(key);
    }

    public synchronized void put(Object key, Object value) {
        Object previous = map.put(key, value);
        if (previous != null) {
            size -= sizeOf(previous);
        }
        size += sizeOf(value);
        trimToSize();
    }

    public synchronized void remove(Object key) {
        Object value = map.remove(key);
        if (value != null) {
            size -= sizeOf(value);
        }
    }

    public synchronized void evictAll() {
        map.clear();
        size = 0;
    }

    /**
     * Size of a value, in the unit of the cache's maximum size (bytes)
     */
    public int sizeOf(Object value) {
        return 1;
    }

    /**
     * Called for an entry that is dropped, before it leaves the cache
     */
    public void entryRemoved(Object key) {
    }

    private void trimToSize() {
        while (size > maxSize && map.size() > 1) {
            Iterator<Map.Entry<Object, Object>> eldest = map.entrySet().iterator();
            Map.Entry<Object, Object> entry = eldest.next();
            entryRemoved(entry.getKey());
            map.remove(entry.getKey());
            size -= sizeOf(entry.getValue());
        }
    }
}
