/*
 * RecyclerView adapter that always holds exactly one footer row, inflated from a static layout
 * with nothing bound to it. Its view type is the value of PagerItemType.FOOTER rather than the
 * default 0.
 */
package com.eldevex.brightstamps.modules.ui.adapter.footer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.huaguan.R;

/**
 * Adapter of the one-pager footer block: a single static row.
 */
public class FooterAdapter extends RecyclerView.Adapter<FooterAdapter.FooterViewHolder> {

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public FooterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onepager_footer_view, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FooterViewHolder holder, int position) {
        // static content, nothing to bind
    }

    @Override
    public int getItemCount() {
        // Fixed at one: the footer row is shown once, whatever other data exists.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return PagerItemType.FOOTER.getViewType();
    }
}
