/*
 * Fills a RecyclerView with exactly one placeholder row, inflated from the empty-bsos layout,
 * which needs no data and no binding.
 */
package com.eldevex.brightstamps.modules.ui.bsolist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;

/**
 * Every position reports count 1 and view type 500, so onCreateViewHolder always builds an
 * EmptyViewHolder and the cast in onBindViewHolder always holds.
 */
public class BsosEmptyAdapter extends RecyclerView.Adapter {

    /**
     * View Holders
     */

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEmptyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmptyViewHolder((EmptyViewHolder) holder, position);
    }

    public EmptyViewHolder createEmptyViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's parameters be resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onepager_bsos_empty_view, parent, false);
        EmptyViewHolder emptyViewHolder = new EmptyViewHolder(view);

        return emptyViewHolder;
    }

    public void bindEmptyViewHolder(EmptyViewHolder holder, int position) {
        // No binding is needed for this view
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 500;
    }

}
