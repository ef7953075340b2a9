package com.eldevex.brightstamps.modules.ui.fragment.rewards;

/**
 * A reward page that only reacts to taps while it is the selected page of the rewards pager.
 */
public interface Clickable {

    void setClickableState(boolean clickable);

    boolean isClickableState();
}
