/*
 * Lists FAQ items of two kinds, sections and topics. The enum ordinal of each item's type is used
 * as the RecyclerView view type, so each kind gets its own layout and its own pool of recycled
 * holders. Both kinds share TitleHolder, which needs a faq_label_title view in either layout.
 * Tapping a topic row starts FaqQuestionsActivity with the item's topic as an extra, and section
 * rows are made not clickable.
 */
package com.eldevex.brightstamps.modules.ui.adapter.options;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.options.faq.FaqTopicsAdapterModel;
import com.eldevex.brightstamps.modules.domain.data.options.faq.FaqTopicsAdapterModel.FaqAdapterModelType;
import com.eldevex.brightstamps.modules.ui.activity.options.FaqQuestionsActivity;

import java.util.List;

/**
 * Adapter for the FAQ topics: section headers and topics; a tap on a topic opens its questions.
 */
public class FaqTopicsAdapter extends RecyclerView.Adapter<FaqTopicsAdapter.TitleHolder> {

    private final List<FaqTopicsAdapterModel> items;

    public FaqTopicsAdapter(List<FaqTopicsAdapterModel> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getFaqAdapterModelType().ordinal();
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than SECTION's ordinal, TOPIC included, gets the topic layout.
        int layout = viewType == FaqAdapterModelType.SECTION.ordinal()
                ? R.layout.faq_section_item : R.layout.faq_topic_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new TitleHolder(view);
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, int position) {
        final FaqTopicsAdapterModel item = items.get(position);
        holder.titleView.setText(item.getTitle());

        if (item.getFaqAdapterModelType() == FaqAdapterModelType.TOPIC) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, FaqQuestionsActivity.class);
                    // The topic is sent under "extra_faq_topic", the key the questions screen has
                    // to read it from.
                    intent.putExtra("extra_faq_topic", item.getFaqTopic());
                    context.startActivity(intent);
                }
            });
        } else {
            // A recycled holder may still carry a topic's listener, so section rows clear it and
            // switch clickability off explicitly.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.faq_label_title);
        }
    }
}
