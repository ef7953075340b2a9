/*
 * Shows the BSOs of one group as a card: a date header at position 0, one row per Bso, and an
 * optional disclaimer footer switched by the bsos_footer_enabled resource. Each row takes a middle
 * or footer card background depending on whether it is last, and loads its image asynchronously.
 * On tap, openBsoDetails snapshots the current screen into the image cache and starts
 * BsoDetailsActivity with the Bso, the snapshot key, and the on-screen geometry of the row and its
 * image. The constructor also resolves a currency from the program module, falling back to the
 * default locale's currency.
 */
package com.eldevex.brightstamps.modules.ui.bsolist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.data.ImageCacheManager;
import com.eldevex.brightstamps.application.data.StaticImageInfo;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ProgramModule;
import com.eldevex.brightstamps.modules.domain.data.program.ProgramCurrency;
import com.eldevex.brightstamps.modules.ui.activity.bsos.BsoDetailsActivity;
import com.eldevex.brightstamps.modules.util.DateFormatter;
import com.eldevex.brightstamps.sdk.data.model.domain.Bso;
import com.eldevex.framework.image.data.AsyncImageView;
import com.eldevex.libraries.util.BitmapUtils;

import java.text.DateFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class BsosListAdapter extends RecyclerView.Adapter {

    private List<Bso> bsos;
    /**
     * Read once in the constructor; item count, footer detection and which row counts as last all
     * depend on it.
     */
    private final boolean footerEnabled;
    private Context context;
    /**
     * Taken from the program module when it is registered; otherwise built from the default
     * locale's currency and that currency's default fraction digits.
     */
    private ProgramCurrency currency;

    public BsosListAdapter(Context context, List<Bso> bsos) {
        this.context = context;
        this.bsos = bsos;
        this.footerEnabled =  context.getResources().getBoolean(R.bool.bsos_footer_enabled);

        ProgramModule programModule = (ProgramModule) BrightStampsApplication.getModuleRegistry().getModule("PROGRAM_MODULE");
        if (programModule != null) {
            currency = programModule.getCurrency();
        } else {
            // Currency.getInstance(Locale) needs the default locale to carry a supported country
            // and throws IllegalArgumentException otherwise.
            Currency defaultCurrency = Currency.getInstance(Locale.getDefault());
            currency = new ProgramCurrency(defaultCurrency, defaultCurrency.getDefaultFractionDigits());
        }
    }

    private boolean isLoading;

    private boolean isRefreshing;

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

    public static class ItemViewHolder extends BaseViewHolder {

        public TextView titleView;
        public AsyncImageView imageView;
        public View divider;
        public View clickOverlay;
        public View container;
        public View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.bsos_label_title);
            imageView = (AsyncImageView) itemView.findViewById(R.id.bso_image_product);
            divider = itemView.findViewById(R.id.bsos_divider);
            clickOverlay = itemView.findViewById(R.id.bsos_click_overlay);
            container = itemView.findViewById(R.id.bsos_list_item_container);
        }

    }

    public static class FooterViewHolder extends BaseViewHolder {

        public TextView disclaimerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            disclaimerView = (TextView) itemView.findViewById(R.id.bsos_label_disclaimer);
        }

    }

    public static class DatesHeaderViewHolder extends BaseViewHolder {

        public TextView datesView;

        public DatesHeaderViewHolder(View itemView) {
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
                    .inflate(R.layout.bso_list_item, parent, false);
            baseViewHolder = new ItemViewHolder(view);
        } else if (viewType == 4000) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bso_list_header, parent, false);
            baseViewHolder = new DatesHeaderViewHolder(view);
        } else if (viewType == 4002) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bso_list_footer, parent, false);
            baseViewHolder = new FooterViewHolder(view);
        }

        return baseViewHolder;
    }

    public void bindItemViewHolder(BaseViewHolder baseHolder, int position) {

        if (baseHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) baseHolder;
            // Position 0 is the header, so row position p shows bsos.get(p-1); with four BSOs,
            // positions 1 to 4 map to indexes 0 to 3.
            final Bso bso = this.bsos.get(position-1);

            holder.titleView.setText(bso.getTitle());


            // The last Bso row gets the footer card background and no divider, while earlier rows
            // get the middle background and a divider. With four BSOs the last row is position 4:
            // count 6 minus 2 with the footer on, or count 5 minus 1 with it off. Both branches
            // set the background and the divider, so a recycled row never keeps the other style.
            if (footerEnabled) {
                if(position == getItemCount() - 2) {
                    holder.container.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.core_card_footer));
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.container.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.core_card_middle));
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } else {
                if(position == getItemCount() - 1) {
                    holder.container.setBackgroundDrawable(ContextCompat.getDrawable
                            (this.context, R.drawable.core_card_footer));
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.container.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.core_card_middle));
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }

            // A null or empty image string clears the view, so a recycled row does not keep the
            // previous Bso's picture.
            if (bso.getImage() != null && bso.getImage().length() > 0) {
                holder.imageView.setImageUrl(bso.getImage());
            } else {
                holder.imageView.clearImage();
            }

            // The listener is replaced on every bind, so the click always refers to the Bso this
            // holder now shows.
            holder.clickOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBsoDetails(holder.itemView, holder.imageView, bso);
                }
            });

        } else if (baseHolder instanceof DatesHeaderViewHolder) {
            DatesHeaderViewHolder holder = (DatesHeaderViewHolder) baseHolder;

            DateFormat dateFormat = DateFormatter.createDateFormat(context.getString(R.string.bsos_dateFormat));

            // Header dates come from the first Bso only; with an empty list, the header keeps its
            // inflated text.
            if (bsos.size() > 0) {
                String startDateString = dateFormat.format(bsos.get(0).getStartDate());
                String endDateString = dateFormat.format(bsos.get(0).getEndDate());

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
        // One slot for the header, plus one for the footer when it is enabled: four BSOs give 6 or
        // 5.
        return footerEnabled ? bsos.size()+2 : bsos.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        // The header wins at position 0; the footer type is used only when footers are on,
        // otherwise the last position is an item row.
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

    public void openBsoDetails(View v, AsyncImageView imageView, Bso bso) {

        // We capture the Activity content to create the background of the details screen
        View rootView = v.getRootView().findViewById(android.R.id.content);

        // The content view is captured into a bitmap before the new activity starts; the drawing
        // cache built here is destroyed only after the intent has been filled in.
        rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        rootView.buildDrawingCache();

        Bitmap bitmap = BitmapUtils.captureView(null, rootView, 2, -1);

        ImageCacheManager imageCacheManager = BrightStampsApplication.getServices()
                .getDataCache();

        // The timestamp makes each capture's cache key distinct, so a second tap does not
        // overwrite an earlier snapshot; only this key, not the bitmap, travels in the intent.
        StaticImageInfo staticImageInfoBlurredBitmap = new StaticImageInfo("background_bitmap" + System.currentTimeMillis());
        imageCacheManager.putLocal(staticImageInfoBlurredBitmap, bitmap);

        Intent intent = new Intent(context, BsoDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bso", bso);
        intent.putExtra("image_info", staticImageInfoBlurredBitmap);
        intent.putExtra("bso_image_info", imageView.getImageInfo());

        rootView.destroyDrawingCache();

        // Screen positions and sizes of both the image and the whole row are passed as extras;
        // getLocationOnScreen fills index 0 with x and index 1 with y.
        int[] imageLocation = new int[2];
        imageView.getLocationOnScreen(imageLocation);

        int[] rowLocation = new int[2];
        v.getLocationOnScreen(rowLocation);

        intent.putExtra("imageY", imageLocation[1]);
        intent.putExtra("imageX", imageLocation[0]);

        intent.putExtra("imageWidth", imageView.getWidth());
        intent.putExtra("imageHeight", imageView.getHeight());

        intent.putExtra("rowWidth", v.getWidth());
        intent.putExtra("rowHeight", v.getHeight());

        intent.putExtra("rowX", rowLocation[0]);
        intent.putExtra("rowY", rowLocation[1]);

        v.getContext().startActivity(intent);

    }

}
