package com.eldevex.brightstamps.application.section.provider;

import android.app.Fragment;
import android.content.Context;

/**
 * Priority sets the order in FragmentItemListImpl, lowest first. Priorities 200 and 800 compare as
 * 200 - 800 = -600, so 200 comes first.
 */
public interface FragmentProvider {

    /**
     * Retrieve the priority that this item will have in the whole list of items
     * @param context Context for getting resources
     * @return The priority; items with lower values are placed first
     */
    public int getPriority(Context context);

    /**
     * Retrieves the title.
     *
     * @return a {@link java.lang.String} object.
     */
    String getTitle();

    /**
     * Create a new fragment
     *
     * @return a {@link android.app.Fragment} object.
     */
    Fragment createFragment();
}
