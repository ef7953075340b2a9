/*
 * Cacheable root of the FAQ: its sections, which are null until set through setSections or filled
 * by deserialization.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import com.eldevex.brightstamps.sdk.data.cache.CacheableData;

import java.util.List;

/**
 * The FAQ: its sections
 */
public class FaqData implements CacheableData {
    private List<FaqSection> sections;

    public FaqData() {
    }

    public List<FaqSection> getSections() {
        return sections;
    }

    public void setSections(List<FaqSection> sections) {
        this.sections = sections;
    }
}
