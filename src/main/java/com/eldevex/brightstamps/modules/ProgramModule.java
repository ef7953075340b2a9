/*
 * Holds the current program from the SDK and derives its time zone and currency, falling back to
 * device defaults when the program or a field is missing. Setting a program also passes its time
 * zone to DateFormatter and saves an end-of-campaign build number in the user preferences. At
 * initialize it registers itself as the provider for the current-program pager key.
 */
package com.eldevex.brightstamps.modules;

import android.content.Context;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.navigation.item.KeyedItem;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.modules.domain.data.program.ProgramCurrency;
import com.eldevex.brightstamps.modules.util.BuildInfo;
import com.eldevex.brightstamps.modules.util.DateFormatter;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.sdk.data.model.domain.CurrentProgram;
import com.eldevex.framework.app.module.AppModule;

import java.util.Currency;
import java.util.Locale;
import java.util.TimeZone;

public class ProgramModule implements KeyedItem, AppModule {

    private final Context context;

    /**
     * Null until setProgram is called, and the getters return device defaults meanwhile.
     */
    private CurrentProgram program;

    public ProgramModule(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return "PROGRAM_MODULE";
    }

	@Override
	public void initialize() {
        OnePagerModule onePager = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
        if (onePager != null) {
            onePager.getStorage().registerProvider(this);
        }
    }

    @Override
    public void afterAllModulesInitialized() {
    }

    @Override
    public String getKey() {
        return PagerItemType.CURRENT_PROGRAM.getValue();
    }

    public CurrentProgram getProgram() {
        return program;
    }

    public void setProgram(CurrentProgram program) {
        this.program = program;
        if (this.program != null && this.program.getTimezone() != null) {
            // If the new program has no time zone, DateFormatter keeps whatever zone it already
            // had.
            DateFormatter.setTimeZone(getTimeZone());
        }
        // Saves the running build number when the program has ended, and 0 otherwise, including
        // for a null program. For example, an ended program on build 42 writes 42.
        int buildNumber = program != null && program.getHasEnded().booleanValue() ? BuildInfo.getBuildNumber(this.context) : 0;
        PrefsStore.putInt(this.context, PrefsStore.PrefsFile.USER, "PREFS_KEY_END_OF_CAMPAIGN_BUILD_NUMBER", buildNumber);
    }

    /**
     * @return the currency information from the sdk, or the default currency
     * when sdk information is not available.
     */
    public ProgramCurrency getCurrency() {
        if (program != null && program.getCurrency() != null) {

            return new ProgramCurrency(Currency.getInstance(program.getCurrency()), program.getMoneyDecimals());
        }

        // The fallback uses the currency of the device locale and its usual fraction digits, for
        // example 2 for US dollars and 0 for Japanese yen.
        Currency currency = Currency.getInstance(Locale.getDefault());

        int decimals = currency.getDefaultFractionDigits();

        return new ProgramCurrency(currency, decimals);
    }

    public TimeZone getTimeZone() {
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise.
        return program != null && program.getTimezone() != null ? TimeZone.getTimeZone(program.getTimezone()) : TimeZone.getDefault();
    }
}
