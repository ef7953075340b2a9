/*
 * Defines a one-pager block holding a single leaderboard entry row whose button opens
 * LeaderboardActivity. The inline adapter shows one row while the SDK reports a logged-in user and
 * none otherwise. Each row's holder wires the click handler back to openLeaderboard on this block.
 * The block's order comes from an integer resource, and isEnabled returns false.
 */
package com.eldevex.brightstamps.modules.ui.block.leaderboard;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.application.navigation.item.PagerItem;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.leaderboard.LeaderboardActivity;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;

public class LeaderboardBlock implements PagerItem<RecyclerView.Adapter> {

    /**
     * The activity is started from the context of the clicked view, which the holder passes in.
     */
    private void openLeaderboard(final Context context) {
        Intent intent = new Intent(context, LeaderboardActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getKey() {
        return PagerItemType.LEADERBOARD.getValue();
    }

    @Override
    public RecyclerView.Adapter createViewHolder(StampsData data) {
        // Each call returns a new anonymous adapter, so no adapter state is shared between calls.
        return new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
                // The view is inflated with attachToRoot set to false, because RecyclerView
                // attaches row views itself.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.onepager_leaderboard_entry_view,
                        viewGroup, false);
                return new LeaderboardViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public int getItemCount() {
                // The login state is checked on every count query, for example 1 when logged in
                // and 0 after logout.
                return StampsSdk.getInstance().isLoggedIn() ? 1 : 0;
            }

            @Override
            public int getItemViewType(int position) {
                // Every row reports the view type that PagerItemType defines for the leaderboard.
                return PagerItemType.LEADERBOARD.getViewType();
            }
        };
    }

    @Override
    public int getPriority(Context context) {
        return context.getResources().getInteger(R.integer.onepager_prio_leaderboard);
    }

    @Override
    public boolean isEnabled() {
        // Returns false unconditionally.
        return false;
    }

    /**
     * A non-static inner class, so its click handler can call openLeaderboard on the enclosing
     * block.
     */
    class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        public LeaderboardViewHolder(View itemView) {
            super(itemView);

            // The layout must contain this button, or the call to setOnClickListener below throws
            // a NullPointerException.
            final View button = itemView.findViewById(R.id.stamps_button_leaderboard);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    openLeaderboard(view.getContext());
                }
            });
        }
    }
}
