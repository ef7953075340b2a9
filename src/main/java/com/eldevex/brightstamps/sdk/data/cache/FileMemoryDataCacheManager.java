/*
 * Cache of string-keyed answers kept in a memory map and in one file per key under the app's cache
 * directory. put puts the object in memory and has the caller's writer stream it to the key's
 * file. get answers from memory, and on a miss reads the file with the caller's reader and keeps
 * the result in memory. clear empties both. The methods that touch state are synchronized on the
 * instance, so memory and files change under one lock.
 */
package com.eldevex.brightstamps.sdk.data.cache;

import android.content.Context;

import com.eldevex.framework.log.Logger;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Cache of the last good answers, kept in memory and in files under the app's cache
 * directory, so that it outlives the process.
 */
public class FileMemoryDataCacheManager<T> implements CacheStore<T> {

    private static final String TAG = FileMemoryDataCacheManager.class.getSimpleName();

    private static final String CACHE_DIR = "cache-data";

    private final Map<String, Object> memory = new HashMap<>();
    private final File directory;

    public FileMemoryDataCacheManager(Context context) {
        directory = new File(context.getCacheDir(), CACHE_DIR);
    }

    @Override
    public synchronized void put(String key, T data, RequestWriter writer) {
        // Memory is updated before the file write, so if the write fails the value is still served
        // for the life of this process; the failure is only logged.
        memory.put(key, data);
        try {
            // Creates the cache directory on first use; the write below catches its own failures.
            directory.mkdirs();
            writer.write(new FileOutputStream(file(key)));
        } catch (Exception e) {
            Logger.warn(TAG, "put - could not store " + key + ": " + e);
        }
    }

    @Override
    public synchronized Object get(String key, ResponseReader reader) {
        Object data = memory.get(key);
        File file = file(key);
        // Disk is read only on a memory miss; if the read fails, null is returned and memory stays
        // unchanged.
        if (data == null && file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                data = reader.read(in);
                // Kept in memory so later gets for the key skip the disk.
                memory.put(key, data);
            } catch (Exception e) {
                Logger.warn(TAG, "get - could not read " + key + ": " + e);
            }
        }
        return data;
    }

    /**
     * Empties the memory and deletes the files
     */
    public synchronized void clear() {
        memory.clear();
        // listFiles returns null when the directory does not exist yet, for example before any
        // put.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File file(String key) {
        // A name-based UUID of the key's UTF-8 bytes: the same key always maps to the same file,
        // and the file name has a fixed form whatever characters the key holds.
        return new File(directory, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
