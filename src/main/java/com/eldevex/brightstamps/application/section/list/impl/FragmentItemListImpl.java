/*
 * Keeps fragment providers in a synchronized list that is re-sorted by ascending priority after
 * each addition, plus a secondary list that this class never adds to. Priorities are read through
 * the stored context each time the list is sorted, and both lists are handed out directly by the
 * getters.
 */
package com.eldevex.brightstamps.application.section.list.impl;

import android.content.Context;

import com.eldevex.brightstamps.application.section.list.FragmentItemList;
import com.eldevex.brightstamps.application.section.provider.FragmentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentItemListImpl implements FragmentItemList {

    /**
     * List of all fragment providers available to this instance, sorted by priority
     */
    private final List<FragmentProvider> items = Collections.synchronizedList(new ArrayList<FragmentProvider>());
    private final List<FragmentProvider> secondaryItems = Collections.synchronizedList(new ArrayList<FragmentProvider>());

    /**
     * Context for getting resources and so forth
     */
    private final Context context;


    /**
     * Public constructor
     * @param context Context for getting resources
     */
    public FragmentItemListImpl(Context context) {
        this.context = context;
    }

    @Override
    public void addItem(FragmentProvider provider) {
        // Duplicates are not checked, so adding the same provider twice keeps both entries.
        this.items.add(provider);
        Collections.sort(items, new Comparator<FragmentProvider>() {
            @Override
            public int compare(FragmentProvider item1, FragmentProvider item2) {
                int priority1 = item1.getPriority(context);
                int priority2 = item2.getPriority(context);
                // Subtraction orders lower priorities first: priorities 100 and 300 give -200, so
                // the 100 provider comes before the 300 one.
                return (priority1 - priority2);
            }
        });
    }

    @Override
    public List<FragmentProvider> getItems() {
        return this.items;
    }

    @Override
    public List<FragmentProvider> getSecondaryItems() {
        return this.secondaryItems;
    }
}
