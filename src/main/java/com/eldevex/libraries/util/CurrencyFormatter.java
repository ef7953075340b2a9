package com.eldevex.libraries.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Amount formatting utility which maintains an internal structure for caching
 * this information for repeated usages with the same currency.
 *
 */
public class CurrencyFormatter {

    /**
     * Cache amount format data based on string keys and big decimal based
     * values.
     */
    private static final android.support.v4.util.LruCache<String, android.support.v4.util.LruCache<BigDecimal, String>> cache;
    static {
        // cache sized for 2 currencies, each in one precision and locale
        cache = new android.support.v4.util.LruCache<String, android.support.v4.util.LruCache<BigDecimal, String>>(2);
    }

    public static String format(Currency currency, BigDecimal amount,
            int precision) {
        String formattedAmount = null;

        // A null amount gives null; a null currency gives the plain amount text with no precision
        // applied.
        if (amount == null) {
            return null;
        }

        if (currency == null) {
            return String.valueOf(amount);
        }

        // the amounts of a currency are kept per precision and locale, which change the text
        String cacheKey = currency.getCurrencyCode() + "/" + precision + "/" + Locale.getDefault();
        // The key looks like "EUR/2/en_US". The locale is part of it because the currency instance
        // follows the default locale.
        android.support.v4.util.LruCache<BigDecimal, String> currencyCache = cache.get(cacheKey);
        if (currencyCache == null) {
            // Each key holds up to 32 amounts. BigDecimal keys compare by scale too, so 1.0 and
            // 1.00 are cached separately.
            currencyCache = new android.support.v4.util.LruCache<BigDecimal, String>(32);
            cache.put(cacheKey, currencyCache);
        }

        formattedAmount = currencyCache.get(amount);

        if (formattedAmount == null) {
            DecimalFormat format = createDecimalFormat(currency);
            // Setting the minimum and maximum to the same value always gives exactly that many
            // digits. At precision 2, 1.5 becomes 1.50, and 2.345 becomes 2.34 under the default
            // half-even rounding.
            format.setMinimumFractionDigits(precision);
            format.setMaximumFractionDigits(precision);

            formattedAmount = format.format(amount);

            // if we have a symbol with no value, replace currency symbol token
            // with string
            if ("¤".equals(currency.getSymbol())) {
                formattedAmount = formattedAmount.replace("¤",
                        currency.getCurrencyCode());
            }

            currencyCache.put(amount, formattedAmount);
        }

        return formattedAmount;
    }

    /**
     * Creates a {@link DecimalFormat} object based on a currency object.
     */
    private static DecimalFormat createDecimalFormat(Currency currency) {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
                .getCurrencyInstance();

        decimalFormat.setCurrency(currency);

        return decimalFormat;
    }

}
