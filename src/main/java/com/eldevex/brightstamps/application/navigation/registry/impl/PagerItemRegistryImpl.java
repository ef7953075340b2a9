package com.eldevex.brightstamps.application.navigation.registry.impl;

import android.content.Context;

import com.eldevex.brightstamps.application.navigation.listener.PagerItemListener;
import com.eldevex.brightstamps.application.navigation.registry.PagerItemRegistry;
import com.eldevex.brightstamps.application.navigation.item.KeyedItem;
import com.eldevex.brightstamps.application.navigation.item.PagerItem;
import com.eldevex.framework.util.observer.ListenerCallback;
import com.eldevex.framework.util.observer.ListenerSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Items are unique by key and kept in ascending priority order. Providers are a separate map and
 * never affect the item list.
 */
public class PagerItemRegistryImpl implements PagerItemRegistry {

    /**
     * List of all pager items available to this instance
     */
    private final List<PagerItem> items = Collections.synchronizedList(new ArrayList<PagerItem>());

    /**
     * Map with all registered providers, accessed through their key
     */
    private final Map<String, KeyedItem> providers = Collections.synchronizedMap(new HashMap<String, KeyedItem>());

    /**
     * List with registered listeners
     */
    private final transient ListenerSet<PagerItemListener> listeners = new ListenerSet<PagerItemListener>();

    /**
     * Context for getting resources and so forth
     */
    private final Context context;


    /**
     * Public constructor
     * @param context Context for getting resources
     */
    public PagerItemRegistryImpl(Context context) {
        this.context = context;
    }

    @Override
    public void addItem(PagerItem pagerItem) {
        // An item whose key is already present is dropped silently: nothing is added, nothing is
        // re-sorted and no listener is called.
        int index = this.indexOf(pagerItem);

        if (index == -1) {
            this.items.add(pagerItem);
            // The list is sorted before looking up the index, so listeners get the sorted
            // position. With priorities 10 and 30 present, adding 20 reports position 1.
            this.sortItems();
            this.notifyItemBound(pagerItem, this.indexOf(pagerItem));
        }
    }

    @Override
    public void registerProvider(KeyedItem pagerItem) {
        // A provider with an existing key replaces the earlier one.
        providers.put(pagerItem.getKey(), pagerItem);
    }

    @Override
    public List<PagerItem> getItems() {
        // This returns the backing list itself, not a copy; changes made through it skip sorting
        // and listener calls.
        return items;
    }

    /**
     * Sort items using the priority of each one
     */
    private void sortItems()
    {
        // Collections.sort is stable, so items with equal priority keep their insertion order.
        // Priorities are read again on every add.
        Collections.sort(items, new Comparator<PagerItem>() {
            @Override
            public int compare(PagerItem item1, PagerItem item2) {
                int priority1 = item1.getPriority(context);
                int priority2 = item2.getPriority(context);
                return (priority1 - priority2);
            }
        });
    }

    @Override
    public void removeListener(PagerItemListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void addListener(PagerItemListener listener) {
        this.listeners.add(listener);
    }

    public void forEachListener(ListenerCallback<PagerItemListener> listenerCallback) {
        this.listeners.forEach(listenerCallback);
    }

    private void notifyItemBound(final PagerItem pagerItem, final int index) {
        this.forEachListener(new ListenerCallback<PagerItemListener>() {
            @Override
            public void call(PagerItemListener pagerItemListener) {
                pagerItemListener.bindItemView(pagerItem, index);
            }
        });
    }

    /**
     * Get the index of an item defined
     * @param pagerItem The pager item object we want to now the index
     * @return The index, or -1 if no item with the same key is present
     */
    private int indexOf(PagerItem pagerItem) {
        int index = -1;
        for (PagerItem item : items) {
            index++;
            // Matching uses the key, not equals(); each stored item must have a non-null key.
            if (item.getKey().equals(pagerItem.getKey())) {
                return index;
            }
        }
        return -1;
    }
}
