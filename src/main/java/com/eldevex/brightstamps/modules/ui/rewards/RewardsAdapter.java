/*
 * Lays out the rewards screen as one RecyclerView of card views built in code: position 0 is a
 * program header card, position 1 a list header card, and each later position shows the reward at
 * index position minus 2. createHolder gives each kind its own margins and height, and bindHolder
 * gives each card a background that depends on its place in the list, so the cards form one
 * grouped block. Clicks go to openProgramInfo and openRewardDetails, which the holders can call
 * because they are non-static inner classes of this adapter.
 */
package com.eldevex.brightstamps.modules.ui.rewards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.component.reward.ListCardView;
import com.eldevex.brightstamps.modules.ui.component.reward.MarginCardView;
import com.eldevex.brightstamps.modules.ui.component.reward.RewardCardView;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;

import java.util.List;

public class RewardsAdapter extends RewardsBaseAdapter<RewardsAdapter.BaseHolder> {
    /**
     * Distinct view type ids returned by getItemViewType and switched on in createHolder; general
     * rows are handled by its default branch.
     */
    private static final int ITEM_TYPE_GENERAL = 20001;
    private static final int ITEM_TYPE_HEADER = 20002;
    private static final int ITEM_TYPE_LIST_HEADER = 20003;
    /**
     * The list is held by reference, and getItemCount and bindHolder read it each time they are
     * called.
     */
    private List<Reward> rewards;

    public RewardsAdapter(List<Reward> rewards) {
        this.rewards = rewards;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        bindHolder(holder, position);
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        int height;

        // Header and reward cards get the fixed page-size height, while the list header wraps its
        // content. Reward cards get only side margins, so stacked cards have no gap between them,
        // and the list header has no bottom margin, leaving no gap above the first reward.
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                MarginCardView headerView = new MarginCardView(parent.getContext());
                int innerMargin = (int) parent.getContext().getResources().getDimension(R.dimen.rewards_details_cardview_margin);
                headerView.setContainerMargins(innerMargin, innerMargin, innerMargin, innerMargin);
                holder = new HeaderCardHolder(headerView);
                headerView.updateLayoutWidth();
                height = (int) parent.getResources().getDimension(R.dimen.rewards_view_pager_page_size);
                break;
            case ITEM_TYPE_LIST_HEADER:
                ListCardView listHeaderView = new ListCardView(parent.getContext());
                int margin = (int) parent.getContext().getResources().getDimension(R.dimen.rewards_list_cardview_margin);
                listHeaderView.setContainerMargins(margin, margin, margin, 0);
                holder = new ListCardHolder(listHeaderView);
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            default:
                RewardCardView cardView = new RewardCardView(parent.getContext(), null);
                int itemMargin = (int) parent.getContext().getResources().getDimension(R.dimen.rewards_list_cardview_margin);
                cardView.setContainerMargins(itemMargin, 0, itemMargin, 0);
                holder = new RewardCardHolder(cardView, parent);
                height = (int) parent.getResources().getDimension(R.dimen.rewards_view_pager_page_size);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        holder.getView().setLayoutParams(params);

        return holder;
    }

    public void bindHolder(BaseHolder holder, int position) {
        if (holder != null) {
            // Only reward rows use this card view, and positions 0 and 1 have other view types, so
            // position - 2 is at least 0 here.
            if (holder.getView() instanceof RewardCardView) {
                ((RewardCardView) holder.getView()).setReward(rewards.get(position - 2));
            }

            // Update card backgrounds
            View cardView = holder.getView().findViewById(com.eldevex.brightstamps.huaguan.R.id.card_view);
            // With three rewards the count is 5, so position 0 gets the single background, 1 the
            // header, 2 and 3 the middle and 4 the footer. With one reward, position 2 is the last
            // row and gets the footer.
            if (cardView != null) {
                if (position == 0) {
                    cardView.setBackgroundResource(com.eldevex.brightstamps.huaguan.R.drawable.core_card_single);
                } else if (position == 1) {
                    cardView.setBackgroundResource(com.eldevex.brightstamps.huaguan.R.drawable.core_card_header);
                } else if (position == getItemCount() - 1) {
                    cardView.setBackgroundResource(com.eldevex.brightstamps.huaguan.R.drawable.core_card_footer);
                } else {
                    cardView.setBackgroundResource(com.eldevex.brightstamps.huaguan.R.drawable.core_card_middle);
                }
            }

            // Divider visibility change
            View divider = holder.getView().findViewById(com.eldevex.brightstamps.huaguan.R.id.rewards_vertical_divider);
            // The divider is shown on every row whose layout contains one; other rows skip this
            // step.
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // With no rewards only the program header at position 0 is shown, and the list header is
        // left out too; otherwise the two fixed rows come before the rewards.
        return rewards.size() > 0 ? rewards.size() + 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (position == 1) {
            return ITEM_TYPE_LIST_HEADER;
        }
        return ITEM_TYPE_GENERAL;
    }

    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }

        public View getView() {
            return itemView;
        }
    }


    public class HeaderCardHolder extends BaseHolder {
        public HeaderCardHolder(MarginCardView cardView) {
            super(cardView);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProgramInfo(v.getContext());
                }
            });
        }
    }

    public class ListCardHolder extends BaseHolder {

        public ListCardHolder(ListCardView itemView) {
            super(itemView);

        }
    }

    public class RewardCardHolder extends BaseHolder {

        public RewardCardHolder(final RewardCardView cardView, final View parent) {
            super(cardView);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getReward is read at click time, so a recycled card opens the reward it
                    // currently shows.
                    openRewardDetails(v.getContext(), parent, cardView, cardView.getReward());
                }
            });
        }


    }
}
