/*
 * Binds a list of GiftingCode objects to rows that each show a GiftingCardView with share and
 * cancel buttons. Taps on these buttons are forwarded to a GiftingHistoryListener set after
 * construction. The listener receives the code, and for cancel also its current position, the
 * index removeItem expects. The list passed in is kept as the same reference, so removeItem
 * changes the caller's list too.
 */
package com.eldevex.brightstamps.modules.ui.adapter.gifting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.component.view.GiftingCardView;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCode;

import java.util.List;

/**
 * Adapter for the open gift codes of the member: each row shows the gift card with a share and
 * a cancel action.
 */
public class GiftingHistoryAdapter extends RecyclerView.Adapter<GiftingHistoryAdapter.GiftHolder> {

    private final Context context;
    private final List<GiftingCode> codes;
    /**
     * May stay null: the click handlers check it, so taps do nothing until a listener is set.
     */
    private GiftingHistoryListener listener;

    public GiftingHistoryAdapter(Context context, List<GiftingCode> codes) {
        this.context = context;
        this.codes = codes;
    }

    public void setListener(GiftingHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the gift code at the position, e.g. after it has been cancelled.
     */
    public void removeItem(int position) {
        // Out-of-range positions are ignored instead of throwing. For example, position 3 in a
        // list of 3 does nothing.
        if (position >= 0 && position < codes.size()) {
            codes.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gifting_history_item, parent, false);
        return new GiftHolder(view);
    }

    @Override
    public void onBindViewHolder(final GiftHolder holder, int position) {
        holder.cardView.setGiftingCode(codes.get(position));
        // setGiftingCode only stores the code and refresh writes it to the labels, so both calls
        // are needed on every bind.
        holder.cardView.refresh();

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured during binding, because earlier
                // removals shift rows without rebinding them. NO_POSITION means the row is no
                // longer bound to data, and the tap is dropped.
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.shareGift(codes.get(current));
                }
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.cancelGift(current, codes.get(current));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    public interface GiftingHistoryListener {
        void shareGift(GiftingCode giftingCode);

        void cancelGift(int position, GiftingCode code);
    }

    public static class GiftHolder extends RecyclerView.ViewHolder {
        public final GiftingCardView cardView;
        public final View shareButton;
        public final View cancelButton;

        public GiftHolder(View itemView) {
            super(itemView);
            // The layout gifting_history_item must contain these ids, and gift_card_view must be a
            // GiftingCardView for the cast.
            cardView = (GiftingCardView) itemView.findViewById(R.id.gift_card_view);
            shareButton = itemView.findViewById(R.id.gifting_history_button_share);
            cancelButton = itemView.findViewById(R.id.gifting_history_button_cancel);
        }
    }
}
