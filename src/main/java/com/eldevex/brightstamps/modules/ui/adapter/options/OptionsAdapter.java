/*
 * Shows HelpAndContactItem entries, each with a title and an optional description, and starts the
 * item's action intent when its row is tapped. setItems copies the items into an internal list,
 * replaces the previous content and refreshes the whole list. Until setItems is called the adapter
 * is empty.
 */
package com.eldevex.brightstamps.modules.ui.adapter.options;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.options.HelpAndContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the options list: one row per option with its title and description; a tap opens
 * the screen of the option.
 */
public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionHolder> {

    private final List<HelpAndContactItem> items = new ArrayList<>();

    public void setItems(List<HelpAndContactItem> items) {
        // The items are copied rather than kept by reference, so later changes to the caller's
        // list only appear after another setItems call.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.options_item, parent, false);
        return new OptionHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        final HelpAndContactItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        String description = item.getDescription();
        holder.descriptionView.setText(description);
        // A null or empty description hides the view, so the row shrinks to its title. Visibility
        // is reset on every bind because holders are recycled.
        holder.descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = item.getActionIntent();
                // Rows without an intent still take the tap but do nothing. The intent is started
                // from the row's own context.
                if (intent != null) {
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class OptionHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;

        public OptionHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.options_label_title);
            descriptionView = (TextView) itemView.findViewById(R.id.options_label_description);
        }
    }
}
