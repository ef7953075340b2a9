package com.eldevex.brightstamps.sdk.data.model.domain;

import java.util.List;

/**
 * Section of the FAQ: a title and its topics
 */
public class FaqSection {
    private String title;
    private List<FaqTopic> topics;

    public String getTitle() {
        return title;
    }

    public List<FaqTopic> getTopics() {
        return topics;
    }
}
