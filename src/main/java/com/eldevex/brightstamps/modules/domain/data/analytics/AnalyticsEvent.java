/*
 * Holds one analytics event as category, action, label and a numeric value. Only the label can
 * change after construction, and clone builds a new instance from the four fields, so a copy's
 * label can be changed without touching the original.
 */
package com.eldevex.brightstamps.modules.domain.data.analytics;

/**
 * Event sent to the analytics trackers: category, action, label and a value
 */
public class AnalyticsEvent implements Cloneable {

    private final String category;
    private final String action;
    private String label;
    private final long value;

    public AnalyticsEvent(String category, String action, String label, long value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The only mutator: category, action and value are final and fixed at construction.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public long getValue() {
        return value;
    }

    @Override
    public AnalyticsEvent clone() {
        // Copies through the constructor instead of super.clone(), so no
        // CloneNotSupportedException has to be handled.
        return new AnalyticsEvent(category, action, label, value);
    }

    @Override
    public String toString() {
        return "AnalyticsEvent{category='" + category + "', action='" + action + "', label='" + label
                + "', value=" + value + "}";
    }
}
