/*
 * Defines a one-pager block for a list of BSOs. It turns the list in the data into grouped rows,
 * or shows an empty adapter when there is nothing to show. Its order comes from an integer
 * resource, and isEnabled returns false.
 */
package com.eldevex.brightstamps.modules.ui.block.bso;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.eldevex.brightstamps.application.navigation.item.PagerItem;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.stamps.BsosGroups;
import com.eldevex.brightstamps.modules.ui.bsolist.BsosEmptyAdapter;
import com.eldevex.brightstamps.modules.ui.bsolist.BsosGroupsAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.BsosList;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;

import java.util.List;

public class BsoBlock implements PagerItem<RecyclerView.Adapter> {

    /**
     * The constructor's context is kept for building the groups adapter, while getPriority uses
     * its own parameter instead.
     */
    private final Context context;

    public BsoBlock(Context context) {
        this.context = context;
    }

    @Override
    public String getKey() {
        return PagerItemType.BSOS.getValue();
    }

    @Override
    public RecyclerView.Adapter createViewHolder(StampsData data) {
        if (data != null) {
            List bsos = data.getBsos();
            // Both a null list and an empty list fall through to BsosEmptyAdapter.
            if (bsos != null && bsos.size() > 0) {
                // The raw list is wrapped in a BsosList so that BsosGroups can build the grouping
                // from it.
                BsosList bsosList = new BsosList();
                bsosList.setBsos(bsos);
                BsosGroups groups = new BsosGroups(bsosList);
                return new BsosGroupsAdapter(context, groups);
            }
        }
        return new BsosEmptyAdapter();
    }

    @Override
    public int getPriority(Context context) {
        return context.getResources().getInteger(R.integer.onepager_prio_bso);
    }

    @Override
    public boolean isEnabled() {
        // Returns false unconditionally, whatever the login state or the data.
        return false;
    }
}
