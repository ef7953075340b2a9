/*
 * Lists BSO groups as a card: position 0 is a header with a date range, then one row per group,
 * then an optional disclaimer footer switched by the bsos_footer_enabled boolean resource.
 * getItemViewType maps positions to 4000, 4001 and 4002, createItemViewHolder inflates the
 * matching holder, and bindItemViewHolder fills it, shifting indexes by one for the header.
 * Tapping a group row opens BsoListActivity with that group's title and BSO list.
 */
package com.eldevex.brightstamps.modules.ui.bsolist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.stamps.BsosGroup;
import com.eldevex.brightstamps.modules.domain.data.stamps.BsosGroups;
import com.eldevex.brightstamps.modules.ui.activity.bsos.BsoListActivity;
import com.eldevex.brightstamps.modules.util.DateFormatter;

import java.text.DateFormat;

public class BsosGroupsAdapter extends RecyclerView.Adapter {

    private BsosGroups groups;
    /**
     * Read once in the constructor; item count, footer detection and divider placement all depend
     * on it.
     */
    private final boolean footerEnabled;
    private Context context;

    public BsosGroupsAdapter(Context context, BsosGroups groups) {
        this.context = context;
        this.groups = groups;
        this.footerEnabled = context.getResources().getBoolean(R.bool.bsos_footer_enabled);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * View Holders
     */

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GroupViewHolder extends BaseViewHolder {

        public TextView titleView;
        public View divider;
        public View clickOverlay;
        public View outerContainer;
        public View itemView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.bsos_group_label_title);
            divider = itemView.findViewById(R.id.bsos_group_divider);
            outerContainer = itemView.findViewById(R.id.bso_group_outer_container);
            clickOverlay = itemView.findViewById(R.id.bsos_group_click_overlay);
        }

    }

    public static class FooterViewHolder extends BaseViewHolder {

        public TextView disclaimerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            disclaimerView = (TextView) itemView.findViewById(R.id.bsos_label_disclaimer);
        }

    }

    public static class HeaderViewHolder extends BaseViewHolder {

        public TextView datesView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            datesView = (TextView) itemView.findViewById(R.id.bsos_label_dates);
        }

    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        BaseViewHolder baseViewHolder = null;

        // Only the three types produced by getItemViewType are handled; any other type leaves the
        // holder null.
        if (viewType == 4001) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bso_list_group_item, parent, false);
            baseViewHolder = new GroupViewHolder(view);
        } else if (viewType == 4000) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bso_list_header, parent, false);
            baseViewHolder = new HeaderViewHolder(view);
        } else if (viewType == 4002) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bso_list_footer, parent, false);
            baseViewHolder = new FooterViewHolder(view);
        }

        return baseViewHolder;
    }

    public void bindItemViewHolder(BaseViewHolder baseHolder, int position) {

        if (baseHolder instanceof GroupViewHolder) {
            final GroupViewHolder holder = (GroupViewHolder) baseHolder;
            // Position 0 is the header, so group rows map to list index position-1; with three
            // groups, positions 1 to 3 show groups 0 to 2.
            final BsosGroup bsosGroup = groups.getBsosGroupList().get(position-1);

            // The sentinel title "default others group" is replaced by the localized default
            // category name; openGroupList repeats the same check so the next screen shows the
            // same title.
            String groupTitleText = bsosGroup.getTitle().equals("default others group")
                    ? context.getResources().getString(R.string.bsos_default_category_name)
                    : bsosGroup.getTitle();

            holder.titleView.setText(groupTitleText);
            // Hides the divider on the last group row only: with three groups and the footer on,
            // the count is 5 and position 5-2=3 is the last group; with the footer off, the count
            // is 4 and 4-1=3 again.
            holder.divider.setVisibility(position == getItemCount() - (footerEnabled ? 2 : 1) ? View.GONE : View.VISIBLE);


            // A new listener is set on each bind, so a recycled row always opens the group it
            // currently shows.
            holder.clickOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGroupList(holder.itemView, bsosGroup);
                }
            });

        } else if (baseHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) baseHolder;

            DateFormat dateFormat = DateFormatter.createDateFormat(context.getString(R.string.bsos_dateFormat));

            // The dates come from the first BSO of the first group; with no groups, the header
            // keeps its inflated text.
            if (groups.getBsosGroupList().size() > 0) {
                String startDateString = dateFormat.format(groups.getBsosGroupList().get(0).getBsosList().getBsos().get(0).getStartDate());
                String endDateString = dateFormat.format(groups.getBsosGroupList().get(0).getBsosList().getBsos().get(0).getEndDate());

                // When start and end format to the same text, the single-date string is shown
                // instead of a range.
                if (startDateString.equals(endDateString)) {
                    holder.datesView.setText(String.format(context.getResources().getString(R.string.bsos_label_one_date), startDateString));
                } else {
                    holder.datesView.setText(String.format(context.getResources().getString(R.string.bsos_label_dates), startDateString, endDateString));
                }
            }
        } else if (baseHolder instanceof FooterViewHolder) {
            // No binding is needed for this view
        }
    }

    @Override
    public int getItemCount() {
        // One slot for the header, plus one for the footer when it is enabled: three groups give 5
        // with the footer and 4 without.
        return footerEnabled ? groups.getBsosGroupList().size()+2 : groups.getBsosGroupList().size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        // The header check runs first, so position 0 is the header even with no groups; when
        // footers are off the footer check is skipped, and the last position stays a group row.
        return isHeaderPosition(position)
                ? 4000
                : footerEnabled && isFooterPosition(position)
                ? 4002
                : 4001;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private boolean isFooterPosition(int position) {
        return position == getItemCount() - 1;
    }

    private void openGroupList(View view, BsosGroup group) {

        String groupTitleText = group.getTitle().equals("default others group")
                ? context.getResources().getString(R.string.bsos_default_category_name)
                : group.getTitle();

        Intent intent = new Intent(context, BsoListActivity.class);
        // SINGLE_TOP reuses a BsoListActivity already on top instead of stacking a second one on a
        // repeated tap.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ARG_BSOS_GROUP_NAME", groupTitleText);
        intent.putExtra("bsos_list", group.getBsosList());
        view.getContext().startActivity(intent);
    }

}
