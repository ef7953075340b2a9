/*
 * Checks that CurrencyFormatter.format renders one dollar amount by the requested digits and by
 * whichever default locale is set at the call.
 */
package com.eldevex.libraries.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

/**
 * Amounts formatted again with another precision, or after the language changed.
 */
public class CurrencyFormatterTest {

    @Test
    public void formatsWithTheRequestedPrecisionAndLocale() {
        // Saved for the finally block, since Locale.setDefault changes the default for the whole
        // JVM.
        Locale locale = Locale.getDefault();
        Currency usd = Currency.getInstance("USD");
        try {
            Locale.setDefault(Locale.US);
            assertEquals("$1,234.50", CurrencyFormatter.format(usd, new BigDecimal("1234.5"), 2));
            // With 0 digits, 1234.5 is expected as 1,234, not 1,235.
            assertEquals("$1,234", CurrencyFormatter.format(usd, new BigDecimal("1234.5"), 0));
            Locale.setDefault(Locale.GERMANY);
            assertEquals("1.234,50\u00a0$", CurrencyFormatter.format(usd, new BigDecimal("1234.5"), 2));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
