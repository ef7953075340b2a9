package com.eldevex.brightstamps.sdk.data.cache;

/**
 * Marks the models whose last good answer is kept in the {@link CacheStore}.
 */
public interface CacheableData {
}
