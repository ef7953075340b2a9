/*
 * Supplies the messages carousel as a pager item. createViewHolder delegates to
 * createMessagesAdapter, getPriority reads its position from an integer resource, getKey returns
 * the MESSAGES_CAROUSEL type value and isEnabled returns false.
 */
package com.eldevex.brightstamps.modules.ui.carousel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.application.navigation.item.PagerItem;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.adapter.messages.MessagesCarouselAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;

public class MessagesCarouselFactory implements PagerItem {
    @Override
    public RecyclerView.Adapter createViewHolder(StampsData stampsData) {
        return createMessagesAdapter(stampsData);
    }

    @Override
    public int getPriority(Context context) {
        // The priority comes from an integer resource rather than a constant, so it can differ per
        // resource configuration.
        return context.getResources().getInteger(R.integer.onepager_prio_messages_carousel);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getKey() {
        return PagerItemType.MESSAGES_CAROUSEL.getValue();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Factory Methods

    public MessagesCarouselAdapter createMessagesAdapter(StampsData stampsData) {
        // Each call returns a fresh adapter built without arguments; createViewHolder goes through
        // this method, so overriding it changes what the pager shows.
        return new MessagesCarouselAdapter();
    }
}
