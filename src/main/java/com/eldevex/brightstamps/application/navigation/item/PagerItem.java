package com.eldevex.brightstamps.application.navigation.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;

/**
 * The registry tells items apart by getKey(), which must not be null, and orders them by
 * getPriority(). An item whose key is already present is ignored.
 */
public interface PagerItem<D extends RecyclerView.Adapter> {
  /**
     * Retrieve the priority that this item will have in the whole list of items
     * @param context Context for getting resources
     * @return The priority; items with lower values are placed first
     */
    public int getPriority(Context context);
    
    /**
     * Create a view holder for the given stamps data
     * @return The created view holder
     */
    public D createViewHolder(StampsData stampsData);

    /**
     * Retrieve the key identifying this item
     * @return The key
     */
    public String getKey();
    
    /**
     * Specifies if pager item is enabled or disabled
     * @return true or false depending if the pager item is enabled
     */
    public boolean isEnabled();
}
