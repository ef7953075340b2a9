/*
 * Holds one row for an FAQ topics list: a title, a row type and an FaqTopic. All three can be
 * changed through the public fields or the setters.
 */
package com.eldevex.brightstamps.modules.domain.data.options.faq;

import com.eldevex.brightstamps.sdk.data.model.domain.FaqTopic;

public class FaqTopicsAdapterModel {

    public String title;

    public FaqAdapterModelType faqAdapterModelType;

    public FaqTopic faqTopic;

    public FaqTopicsAdapterModel(String title, FaqAdapterModelType type, FaqTopic faqTopic) {
        this.title = title;
        this.faqAdapterModelType = type;
        this.faqTopic = faqTopic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FaqAdapterModelType getFaqAdapterModelType() {
        return faqAdapterModelType;
    }

    public void setFaqAdapterModelType(FaqAdapterModelType faqAdapterModelType) {
        this.faqAdapterModelType = faqAdapterModelType;
    }

    public FaqTopic getFaqTopic() {
        return faqTopic;
    }

    public void setFaqTopic(FaqTopic faqTopic) {
        this.faqTopic = faqTopic;
    }

    /**
     * TOPIC and SECTION tell row kinds apart. Nothing here requires faqTopic to be set for either
     * kind, and the constructor accepts null for it.
     */
    public static enum FaqAdapterModelType {
        TOPIC, SECTION
    }
}
