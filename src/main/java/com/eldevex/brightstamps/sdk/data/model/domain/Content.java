/*
 * Cacheable holder of one content page's markdown text, filled only by deserialization since it
 * has no setter.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import com.eldevex.brightstamps.sdk.data.cache.CacheableData;

/**
 * Content page, in markdown
 */
public class Content implements CacheableData {
    private String content;

    public String getContent() {
        return content;
    }
}
