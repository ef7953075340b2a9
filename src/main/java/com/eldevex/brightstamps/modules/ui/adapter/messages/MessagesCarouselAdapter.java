/*
 * Shows the in-app notification message kept by the notification module as a single carousel row,
 * and removes that row when the user dismisses it. The row count is 1 when the module exists and
 * its stored message is non-empty, and 0 otherwise. Binding copies the stored message into the
 * holder and attaches link-tap analytics only when the text changes. The dismiss button goes
 * through the holder's apply, which records a close event and then calls clearMessages to consume
 * the message and announce removal at position 0.
 */
package com.eldevex.brightstamps.modules.ui.adapter.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.AnalyticsModule;
import com.eldevex.brightstamps.modules.NotificationInAppModule;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.adapter.onepager.StampsAdapter;
import com.eldevex.brightstamps.modules.ui.component.view.ContextCallback;
import com.eldevex.brightstamps.modules.util.SpanLinkTracker;

public class MessagesCarouselAdapter extends RecyclerView.Adapter<MessagesCarouselAdapter.MessagesViewHolder> {

    /**
     * Looked up once in the constructor. It can be null if the registry has no such module, so
     * every use checks it first.
     */
    private NotificationInAppModule notificationModule;


    public MessagesCarouselAdapter() {
        super();
        notificationModule = (NotificationInAppModule) BrightStampsApplication
                .getModuleRegistry().getModule("NOTIFICATION_IN_APP_MODULE");
    }

    @Override
    public MessagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessagesViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MessagesViewHolder holder, int position) {
        // The position is ignored because this adapter holds at most one item.
        bindMessages(holder, position);
    }

    public MessagesViewHolder createMessagesViewHolder(ViewGroup parent, @SuppressWarnings("UnusedParameters") int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.onepager_messages_carousel_view, parent, false);
        return new MessagesViewHolder(itemView);
    }

    public void bindMessages(MessagesCarouselAdapter.MessagesViewHolder holder, @SuppressWarnings("UnusedParameters") int position) {
        if (hasMessages()) {
            // Reads the text the holder is already showing before it is overwritten, so the
            // comparison below can tell a real change from a rebind with the same message.
            String currentMessage = holder.messageText.getText().toString();
            String newMessage = notificationModule.getStoredMessage();
            holder.messageText.setText(newMessage);

            // Link tracking is attached only when the displayed text changes. Rebinding the same
            // message leaves the existing tracking as it is, and the event label is the new
            // message text.
            if (!currentMessage.equals(newMessage)) {
                AnalyticsModule mAnalyticsModule = (AnalyticsModule) BrightStampsApplication
                        .getModuleRegistry().getModule("ANALYTICS_MODULE");
                if (mAnalyticsModule != null) {
                    SpanLinkTracker.trackLinks(holder.messageText, mAnalyticsModule.getTracker(), new AnalyticsEvent(
                            holder.itemView.getContext().getResources().getString(R.string.analytics_events_category_push),
                            holder.itemView.getContext().getResources().getString(R.string.analytics_events_action_tapped_on_link_in_app),
                            holder.messageText.getText().toString(), 0L));
                }
            }
        }
    }

    @Override
    public int getItemViewType(@SuppressWarnings("UnusedParameters") int position) {
        // Returns one constant for every position, so a parent CompositeAdapter maps every row of
        // this adapter to a single composite view type.
        return PagerItemType.MESSAGES_CAROUSEL.getViewType();
    }

    @Override
    public int getItemCount() {
        // Returns 0 or 1 and nothing else. A stored message of "" counts as no message.
        return hasMessages() ? 1 : 0;
    }


    private boolean hasMessages() {
        return (notificationModule != null  && !notificationModule.getStoredMessage().isEmpty());
    }

    /**
     * Asks the module to consume the message, then reports item 0 as removed. If a
     * CompositeAdapter wraps this adapter, its observer shifts that position by this child's start
     * offset.
     */
    private void clearMessages() {
        if (notificationModule != null) {
            notificationModule.consumeMessage();
        }

        // notify the adapter about the single message item
        notifyItemRemoved(0);
    }

    /**
     * Implements StampsAdapter.ViewStateListener, so StampsAdapter makes this holder
     * non-recyclable while it is detached and recyclable again once it is attached.
     */
    public class MessagesViewHolder extends RecyclerView.ViewHolder implements StampsAdapter.ViewStateListener, ContextCallback {
        private View dismissButton;
        public TextView messageText;

        private View.OnClickListener dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the context from the clicked view, because the holder keeps no context of
                // its own.
                apply(v.getContext());
            }
        };

        public MessagesViewHolder(View itemView) {
            super(itemView);
            dismissButton = itemView.findViewById(R.id.messages_button_carousel_dismiss);
            messageText = (TextView) itemView.findViewById(R.id.messages_label_carousel_upto_date_text);

            dismissButton.setOnClickListener(dismissClickListener);
        }

        /**
         * Records the close event with the message text as its label, and only then removes the
         * row.
         */
        @Override
        public void apply(Context context) {
            AnalyticsModule mAnalyticsModule = (AnalyticsModule) BrightStampsApplication
                    .getModuleRegistry().getModule("ANALYTICS_MODULE");
            if (mAnalyticsModule != null) {
                mAnalyticsModule.getTracker().trackEvent(new AnalyticsEvent(
                        context.getString(R.string.analytics_events_category_main),
                        context.getString(R.string.analytics_events_action_close_campaign_tip),
                        messageText.getText().toString(),
                        0L
                ));
            }
            clearMessages();
        }
    }
}
