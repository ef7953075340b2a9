package com.eldevex.brightstamps.modules.domain.data.rewards;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ProgramModule;
import com.eldevex.brightstamps.modules.domain.data.CurrencyPrice;
import com.eldevex.brightstamps.modules.domain.data.program.ProgramCurrency;
import com.eldevex.brightstamps.modules.util.CurrencyFormatter;
import com.eldevex.brightstamps.sdk.data.model.domain.RedeemOption;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;
import com.eldevex.libraries.util.StyledTextBuilder;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Utility methods needed for Rewards.
 */
public class RewardUtils {

    /**
     * The preferred redeem option is the one with the most points cost.
     *
     * @param reward reward with redeem options
     */
    public static RedeemOption getPreferredRedeemOption(Reward reward) {
        // Sorts the reward's own option list in place, so callers see the new order afterwards.
        // Null or empty options give null.
        RedeemOption preferredOption = null;

        if (reward.getRedeemOptions() != null && !reward.getRedeemOptions().isEmpty()) {

            // sort the reward's redeem options
            Collections.sort(reward.getRedeemOptions(), new Comparator<RedeemOption>() {
                @Override
                public int compare(RedeemOption lhs, RedeemOption rhs) {
                    // The arguments are swapped to sort in descending order, e.g. costs 100, 500,
                    // 250 become 500, 250, 100. The sort is stable, so equal costs keep their
                    // order. Every option needs a non-null points cost.
                    return rhs.getPointsCost().compareTo(lhs.getPointsCost());
                }
            });

            // preferred redeem option should be first one
            preferredOption = reward.getRedeemOptions().get(0);

        }

        return preferredOption;
    }

    /**
     * Returns the reward's redeem options sorted by points cost: most points first.
     *
     * @param reward reward with redeem options
     */
    public static List<RedeemOption> getOrderedRedeemOptions(Reward reward) {

        // sort the reward's redeem options
        Collections.sort(reward.getRedeemOptions(), new Comparator<RedeemOption>() {
            @Override
            public int compare(RedeemOption lhs, RedeemOption rhs) {
                return rhs.getPointsCost().compareTo(lhs.getPointsCost());
            }
        });

        // Returns the reward's list after sorting it in place. Unlike getPreferredRedeemOption,
        // this method does not guard against a null list.
        return reward.getRedeemOptions();
    }

    /**
     * Returns the reward's retail price as currency.
     *
     * @param reward   bound object with price information
     * @param currency program currency
     */
    public static CurrencyPrice getRetailPriceCurrencyPrice(Reward reward, ProgramCurrency currency) {
        // Returns null whenever the reward, its retail price, the program currency or its Currency
        // is missing.
        return reward == null || reward.getRetailPrice() == null || currency == null
                || currency.getCurrency() == null ? null : new CurrencyPrice(reward.getRetailPrice(),
                currency.getCurrency(), currency.getMoneyDecimals());
    }

    /**
     * Returns a formatted text for the passed in redeem option.
     *
     * @param context      android context
     * @param redeemOption redeem option to create label for
     */
    public static CharSequence getRedeemOptionText(Context context,
            RedeemOption redeemOption) {

        // currency
        ProgramModule programModule = (ProgramModule) BrightStampsApplication.getModuleRegistry().getModule("PROGRAM_MODULE");
        ProgramCurrency currency = null;
        if (programModule != null) {
            currency = programModule.getCurrency();
        } else {
            // monetary currency part lookup from default locale
            Currency defaultCurrency = Currency.getInstance(Locale.getDefault());
            // This is the fallback when no program module is registered, e.g. Locale.GERMANY
            // yields EUR with 2 decimals.
            int moneyDecimals = defaultCurrency.getDefaultFractionDigits();
            currency = new ProgramCurrency(defaultCurrency, moneyDecimals);
        }


        // Uses compareTo rather than equals so that zero at any scale, such as 0.00, counts as
        // zero. An option with neither points nor a discount is shown as a gift card.
        Boolean giftcard = (redeemOption.getPointsCost() == null
                || redeemOption.getPointsCost().compareTo(BigInteger.ZERO) == 0) &&
                (redeemOption.getDiscount() == null
                        || redeemOption.getDiscount().compareTo(BigDecimal.ZERO) == 0);

        StyledTextBuilder builder = new StyledTextBuilder(context);

        // The plural form is picked from intValue(), while the full BigInteger is what gets
        // formatted into the text.
        if (!giftcard && redeemOption.getPointsCost() != null) {
            // points label
            builder.appendSpanned(String.format(
                            context.getResources().getQuantityString(R.plurals.rewards_label_points_cost,
                                    redeemOption.getPointsCost().intValue()), redeemOption.getPointsCost()),
                    R.style.rewards_redeem_option_points);

            // gap
            builder.append(" ");
        }

        // remaining payment
        String remainingPaymentString = CurrencyFormatter.formatCurrency(context, currency,
                new CurrencyPrice(redeemOption.getRemainingPayment(), currency.getCurrency(), currency
                        .getMoneyDecimals()).getBigDecimalValue());
        // Gift cards label the amount as retail price, and other options label it as remaining
        // payment. Both strings need one placeholder for the formatted amount.
        String retailPriceValueFormat = giftcard ? context.getString(R.string
                .rewards_label_details_retail_price) :
                context.getString(R.string.rewards_label_remaining_payment);

        String remainingPriceText = String.format(retailPriceValueFormat, remainingPaymentString);

        // The points part comes first and may be empty. TextUtils.concat keeps its spans.
        return TextUtils.concat(builder.build(), remainingPriceText);
    }

    /**
     * Creates the spannable for a voucher item (includes the progress
     * label).
     *
     * @param context       android context
     * @param progressValue value to format
     */
    public static Spannable getProgressSpannable(Context context, BigDecimal progressValue) {

        StyledTextBuilder builder = new StyledTextBuilder(context);

        // Null counts as 0. intValue truncates, so 24.9 falls in the under-25 band and 0.5 reads
        // as started.
        int progress = progressValue == null ? 0 : progressValue.intValue();

        // The bands are 0, 1-24, 25-49, 50-74, 75-99 and exactly 100. Negative values and values
        // above 100 append nothing, giving empty text.
        if (progress == 0) {
            builder.appendSpanned(context.getString(R.string.rewards_progress_label_started),
                    R.style.rewards_label_progress);
        } else if (progress > 0 && progress < 25) {
            builder.appendSpanned(context.getString(R.string.rewards_progress_label_25),
                    R.style.rewards_label_progress);
        } else if (progress >= 25 && progress < 50) {
            builder.appendSpanned(context.getString(R.string.rewards_progress_label_50),
                    R.style.rewards_label_progress);
        } else if (progress >= 50 && progress < 75) {
            builder.appendSpanned(context.getString(R.string.rewards_progress_label_75),
                    R.style.rewards_label_progress);
        } else if (progress >= 75 && progress < 100) {
            builder.appendSpanned(context.getString(R.string.rewards_progress_label_100),
                    R.style.rewards_label_progress);
        } else if (progress == 100) {
            builder.appendSpanned(context.getString(R.string.rewards_progress_label_completed),
                    R.style.rewards_label_progress_complete);
        }

        return builder.build();
    }
}
