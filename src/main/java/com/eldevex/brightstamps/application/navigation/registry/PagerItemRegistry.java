package com.eldevex.brightstamps.application.navigation.registry;

import com.eldevex.brightstamps.application.navigation.listener.PagerItemListener;
import com.eldevex.brightstamps.application.navigation.item.KeyedItem;
import com.eldevex.brightstamps.application.navigation.item.PagerItem;
import com.eldevex.framework.util.observer.Observable;

import java.util.List;

/**
 * Listeners added through Observable are called once for each item that addItem() actually
 * inserts.
 */
public interface PagerItemRegistry extends Observable<PagerItemListener> {
	/**
	 * Add dynamic pager item to registry. It keeps the list of items sorted
	 * @param pagerItem the item to add
	 */
    void addItem(PagerItem pagerItem);
    
    /**
     * Register a keyed item to the registry under its key.
     * @param pagerItem the item to register
     */
    void registerProvider(KeyedItem pagerItem);

    /**
     * Items in ascending priority order.
     */
    List<PagerItem> getItems();

}
