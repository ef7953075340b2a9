package com.eldevex.framework.cache;

/**
 * A cache of values by key.
 *
 * @param <K> type of the keys
 * @param <V> type of the values
 */
public interface Cache<K, V> {

    V get(K key);

    boolean contains(K key);

    void put(K key, V value);
}
