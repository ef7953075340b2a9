package com.eldevex.brightstamps.modules.util;

import android.content.Context;
import android.text.TextUtils;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.program.ProgramCurrency;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;

/**
 * Utils class useful to manage the format of a given amount.
 * If the custom currency format is set at the <b>strings.xml</b> resource,
 * it is used together with the custom separators, when those are set too.
 * Otherwise, the default currency format is used.
 */
public class CurrencyFormatter {

    /**
     * Formats the given amount with the {@link ProgramCurrency} currency
     * given and its decimal representation to be returned on a String's representation.
     * The Format provided is taken from the resources on the <b>strings.xml</b> files
     * @param context App current context
     * @return the formatted amount
     */
    public static String formatCurrency(Context context, ProgramCurrency currency, BigDecimal amount){
        // Both the currency and the number of decimals come from the program currency.
        return formatWithResources(context, currency.getCurrency(), amount, currency.getMoneyDecimals());
    }

    private static String formatWithResources(Context context, Currency currency, BigDecimal value, int decimals){
        // An empty resource selects the library's default format. Otherwise the string is used as
        // a String.format pattern with the formatted amount as its single argument, e.g. a "%s"
        // placeholder.
        String customFormat = context.getResources().getString(R.string.stamps_custom_currency_symbol);
        String formattedCurrency;
        if (!TextUtils.isEmpty(customFormat)) {
            String decimalSeparator = context.getString(R.string.stamps_custom_currency_decimal_separator);
            String thousandsSeparator = context.getString(R.string.stamps_custom_currency_thousands_separator);
            // The custom separators apply only when both are set. Otherwise the library format is
            // used with its symbol and code stripped.
            if (!TextUtils.isEmpty(decimalSeparator) && !TextUtils.isEmpty(thousandsSeparator))
                formattedCurrency = String.format(customFormat,
                        formatWithSeparators(currency, value, decimals, thousandsSeparator, decimalSeparator));
            else formattedCurrency = String.format(customFormat, formatWithoutSymbol(currency, value, decimals));
        } else formattedCurrency = com.eldevex.libraries.util.CurrencyFormatter.format(currency, value, decimals);
        return formattedCurrency;
    }

    /**
     * Formats the given amount {@link BigDecimal} value into a {@link String}
     * according to the number of decimals given and removing the symbol attached by Android
     * representing the currency.
     * @param currency {@link Currency} to use for formatting
     * @param value {@link BigDecimal} value to be formatted
     * @param decimals the number of significant decimals to display
     * @return String formatted decimal value
     */
    public static String formatWithoutSymbol(Currency currency, BigDecimal value, int decimals) {
        String formatted = com.eldevex.libraries.util.CurrencyFormatter.format(currency, value, decimals);
        // A null result from the library is passed on as null.
        if (formatted == null) return null;
        if (currency != null) {
            // Both the symbol and the ISO code are stripped, for example "$" and "USD".
            formatted = formatted.replace(currency.getSymbol(), "");
            formatted = formatted.replace(currency.getCurrencyCode(), "");
        }
        return formatted;
    }

    /**
     * Formats the given amount {@link BigDecimal} value into a {@link String}
     * according to the number of decimals given and removing the symbol attached by Android
     * representing the currency. Passing the separators from the client, the value will
     * be formatted according to their criteria.
     * @param currency {@link Currency} to use for formatting
     * @param value {@link BigDecimal} value to be formatted
     * @param decimals the number of significant decimals to display
     * @param thousandsSeparator char representing the thousands separator
     * @param decimalSeparator char representing the decimal separator
     * @return String formatted decimal value
     */
    public static String formatWithSeparators(Currency currency, BigDecimal value, int decimals,
                                              String thousandsSeparator, String decimalSeparator) {
        String formatted;
        if (!TextUtils.isEmpty(decimalSeparator) && !TextUtils.isEmpty(thousandsSeparator)) {
            // The other symbols, such as the minus sign, come from the default locale.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            // Only the first character of each separator is used.
            symbols.setDecimalSeparator(decimalSeparator.charAt(0));
            symbols.setGroupingSeparator(thousandsSeparator.charAt(0));

            String zeroPattern = "";
            for (int i = 0; i < decimals; i++) {
                zeroPattern += "0";
            }
            // For example, decimals 2 gives "#,##0.00", so 1234.5 with "." for thousands and ","
            // for decimals prints "1.234,50". Zero or negative decimals print no fraction.
            String custom = decimals > 0 ? "#,##0." : "#,##0";
            DecimalFormat formatter = new DecimalFormat(custom + zeroPattern, symbols);
            formatted = formatter.format(value);
        } else {
            formatted = formatWithoutSymbol(currency, value, decimals);
        }
        return formatted;
    }
}
