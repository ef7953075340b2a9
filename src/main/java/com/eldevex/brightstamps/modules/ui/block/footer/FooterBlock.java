/*
 * Defines a one-pager footer block. Its adapter is a FooterAdapter, its order comes from an
 * integer resource, and isEnabled returns false.
 */
package com.eldevex.brightstamps.modules.ui.block.footer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.eldevex.brightstamps.application.navigation.item.PagerItem;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.adapter.footer.FooterAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;

public class FooterBlock implements PagerItem {

    @Override
    public RecyclerView.Adapter createViewHolder(StampsData data) {
        return buildAdapter(data);
    }

    @Override
    public String getKey() {
        return PagerItemType.FOOTER.getValue();
    }

    /**
     * The data argument is ignored, and each call builds a new FooterAdapter.
     */
    public FooterAdapter buildAdapter(StampsData data) {
        return new FooterAdapter();
    }

    @Override
    public int getPriority(final Context context) {
        return context.getResources().getInteger(R.integer.onepager_prio_footer);
    }

    @Override
    public boolean isEnabled() {
        // Returns false unconditionally.
        return false;
    }
}
