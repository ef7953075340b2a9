/*
 * Compound view that inflates component_gifting_card into this FrameLayout and shows a
 * GiftingCode's code, value and expiry date. Showing data takes two calls: setGiftingCode stores
 * the code, then refresh writes it into the labels. refresh hides the value and expiry labels when
 * those fields are null.
 */
package com.eldevex.brightstamps.modules.ui.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.util.DateFormatter;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCode;

/**
 * A card that displays a gift code: the code, the number of stamps it is worth and its expiry
 * date.
 */
public class GiftingCardView extends FrameLayout {

    private TextView codeLabel;
    private TextView valueLabel;
    private TextView expiresLabel;

    private GiftingCode giftingCode;

    public GiftingCardView(Context context) {
        super(context);
        initViews();
    }

    public GiftingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below find them directly.
        LayoutInflater.from(getContext()).inflate(R.layout.component_gifting_card, this, true);

        codeLabel = (TextView) findViewById(R.id.gifting_card_label_code);
        valueLabel = (TextView) findViewById(R.id.gifting_card_label_value);
        expiresLabel = (TextView) findViewById(R.id.gifting_card_label_expires);
    }

    /**
     * Sets the gift code to be shown; {@link #refresh()} shows it.
     */
    public void setGiftingCode(GiftingCode giftingCode) {
        this.giftingCode = giftingCode;
    }

    /**
     * Shows the data of the gift code.
     */
    public void refresh() {
        // With no code set, the labels keep whatever they showed before.
        if (giftingCode == null) {
            return;
        }

        codeLabel.setText(giftingCode.getCode());

        Integer value = giftingCode.getValue();
        if (value != null) {
            // The plural form is chosen from the value and then filled with the same number. For
            // example, in English 1 picks the "one" form and 5 the "other" form.
            valueLabel.setText(String.format(getResources().getQuantityString(
                    R.plurals.gifting_card_label_value, value), value));
            valueLabel.setVisibility(View.VISIBLE);
        } else {
            valueLabel.setVisibility(View.GONE);
        }

        if (giftingCode.getExpiresOn() != null) {
            // The date pattern comes from the core_dateFormat string resource, and the formatted
            // date is put into the gifting_card_label_expires template.
            String date = DateFormatter.createDateFormat(getResources().getString(R.string.core_dateFormat))
                    .format(giftingCode.getExpiresOn());
            expiresLabel.setText(String.format(getResources().getString(R.string.gifting_card_label_expires), date));
            expiresLabel.setVisibility(View.VISIBLE);
        } else {
            expiresLabel.setVisibility(View.GONE);
        }
    }
}
