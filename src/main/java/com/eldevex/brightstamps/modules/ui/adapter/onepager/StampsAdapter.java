/*
 * Builds a CompositeAdapter from a list of PagerItems, adding one child adapter per item from
 * item.createViewHolder with the given StampsData. It also reports whether any item is enabled,
 * finds the first row of a given child view type, and toggles recyclability of holders that mark
 * themselves with ViewStateListener.
 */
package com.eldevex.brightstamps.modules.ui.adapter.onepager;

import android.support.v7.widget.RecyclerView;

import com.eldevex.brightstamps.application.navigation.item.PagerItem;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;

import java.util.List;

public class StampsAdapter extends CompositeAdapter {

    /**
     * A marker with no methods. It is checked only through instanceof in the attach and detach
     * hooks below.
     */
    public static interface ViewStateListener {

    }

    private List<PagerItem> items;

    public StampsAdapter(List<PagerItem> items, StampsData data) {
        super();

        this.items = items;
        setItems(items, data);
    }

    /**
     * Rebuilds all children in list order. The items field keeps the list given to the
     * constructor, so hasUpdates does not see lists passed here later.
     */
    public void setItems(List<PagerItem> items, StampsData stamps) {
        clearChildren();
        for (PagerItem item : items) {
            if (stamps != null) {
                addChild(item.createViewHolder(stamps));
            } else {
                addChild(item.createViewHolder(null));
            }
        }
    }

    public boolean hasUpdates() {
        for (PagerItem item : items) {
            if (item.isEnabled()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares raw child types. If nothing matches it returns 0, which cannot be told apart from a
     * match at position 0.
     */
    public int getPositionForChildType(int childType) {
        int position = 0;
        for (position = 0; position < getItemCount(); position++) {
            if (getChildItemViewType(position) == childType) {
                return position;
            }
        }

        return 0;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof StampsAdapter.ViewStateListener) {
            // The holder becomes recyclable again once it is back on screen.
            holder.setIsRecyclable(true);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof StampsAdapter.ViewStateListener) {
            // A detached marked holder is kept out of recycling, so its view state survives while
            // it is off screen.
            holder.setIsRecyclable(false);
        }
    }
}
