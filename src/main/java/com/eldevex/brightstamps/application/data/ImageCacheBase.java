/*
 * Keeps values in an LruCache, backed by one file per key in a subdirectory of the app cache
 * directory. getBitmap and putLocal are left to subclasses, and the protected load and save
 * provide the two-level lookup and store. load tries memory first, then reads the key's file with
 * a ResponseReader and puts the result back in memory. save puts the value in memory, then writes
 * the file with a RequestWriter. Keys are cast to ImageInfo wherever a file is involved, and a URL
 * and key pair always maps to the same file name.
 */
package com.eldevex.brightstamps.application.data;

import android.content.Context;

import com.eldevex.framework.cache.LruCache;
import com.eldevex.framework.image.data.ImageInfo;
import com.eldevex.framework.log.Logger;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Image cache kept in memory and in files under the app's cache directory
 */
public abstract class ImageCacheBase {

    private static final String TAG = ImageCacheBase.class.getSimpleName();

    private final LruCache memoryCache;
    private final File directory;

    public ImageCacheBase(Context context, LruCache memoryCache, String dirName) {
        this.memoryCache = memoryCache;
        // The directory is not created here; save creates it with mkdirs before each write.
        this.directory = new File(context.getCacheDir(), dirName);
    }

    public abstract Object getBitmap(Object key);

    public abstract void putLocal(Object key, Object value);

    public Object get(Object key) {
        return getBitmap(key);
    }

    public boolean contains(Object key) {
        // A null key gives false without touching the cache. Otherwise a hit in memory or on disk
        // counts. A key that misses memory is cast to ImageInfo, so it must be one.
        return key != null && (memoryCache.get(key) != null || file((ImageInfo) key).exists());
    }

    public void remove(Object key) {
        memoryCache.remove(key);
        file((ImageInfo) key).delete();
    }

    /**
     * Empties the memory and deletes the files
     */
    public void clearAll() {
        memoryCache.evictAll();
        // listFiles returns null when the directory does not exist or cannot be listed, hence the
        // check. Only the entries directly inside the directory are deleted.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * @return the value in memory, else the file read with the reader, else null
     */
    protected Object load(ImageInfo key, ResponseReader reader) {
        Object value = memoryCache.get(key);
        File file = file(key);
        // The file is read only on a memory miss. A read failure is logged and leaves value null,
        // so the caller gets null.
        if (value == null && file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                value = reader.read(in);
                // Putting the read value back in memory lets the next load for this key skip the
                // disk.
                memoryCache.put(key, value);
            } catch (Exception e) {
                Logger.warn(TAG, "load - cannot read " + key.getUrl() + ": " + e);
            }
        }
        return value;
    }

    protected void save(ImageInfo key, Object value, RequestWriter writer) {
        saveInMemory(key, value);
        directory.mkdirs();
        try (OutputStream out = new FileOutputStream(file(key))) {
            // The writer produces the file bytes itself, and value only goes to memory. If the
            // write fails, the memory entry stays until it is evicted.
            writer.write(out);
        } catch (Exception e) {
            Logger.warn(TAG, "save - cannot write " + key.getUrl() + ": " + e);
        }
    }

    protected void saveInMemory(ImageInfo key, Object value) {
        memoryCache.put(key, value);
    }

    private File file(ImageInfo key) {
        // For example, URL "a" and key "b" give "a|b". nameUUIDFromBytes hashes this into a
        // fixed-length UUID string, so the file name never contains the URL's own characters.
        String name = key.getUrl() + "|" + key.getKey();
        return new File(directory, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
