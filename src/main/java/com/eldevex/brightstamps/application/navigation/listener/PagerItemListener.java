package com.eldevex.brightstamps.application.navigation.listener;

import com.eldevex.brightstamps.application.navigation.item.PagerItem;

/**
 * The position is taken after sorting, so a later item with lower priority shifts the positions
 * already reported.
 */
public interface PagerItemListener {
	/**
	 * Called when a pager item is added to the registry, with its position in the sorted list of items.
	 * @param pagerItem the added item
	 * @param position the position of the item
	 */
    void bindItemView(PagerItem pagerItem, int position);
}
