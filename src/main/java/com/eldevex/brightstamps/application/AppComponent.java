/*
 * Base application that sets up shared services, the stamps SDK and crash reporting when the
 * context is attached, and keeps the chosen language and country in the APP preferences file.
 * attachContext must run first: it fills the static services field that getServices, setLanguage
 * and clearCachedData read, and it initialises StampsSdk, whose getInstance the upgrade and
 * language paths use. On a version upgrade it resets some user preferences and caches. For old
 * enough versions with hard update on, it also wipes user data and reconfigures the SDK.
 * Subclasses supply the SDK log level.
 */
package com.eldevex.brightstamps.application;

import io.fabric.sdk.android.Fabric;

import android.content.Context;
import android.content.res.Configuration;

import com.eldevex.brightstamps.application.services.AppServices;
import com.eldevex.brightstamps.application.services.impl.AppServicesImpl;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.LanguageModule;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.framework.app.FrameworkApplication;
import com.eldevex.framework.image.data.loader.ImageLoader;
import com.eldevex.framework.log.LogLevel;

/**
 * Bright Stamps Android application component.
 */
public abstract class AppComponent extends FrameworkApplication {

    /**
     * Static so getServices works without an instance; null until attachContext runs.
     */
    private static AppServices services;

    /**
     * Set by setLanguage as passed in, not lowercased, while the preferences keep lowercased
     * copies.
     */
    private String countryCode;

    private String languageCode;

    @Override
    protected void attachContext(Context context) {
        services = new AppServicesImpl(context.getApplicationContext());
        ImageLoader.setInstance(services.getImageLoader());

        // The SDK must exist before any later StampsSdk.getInstance() call, such as those in the
        // upgrade and language paths.
        configureStampsSdk();

        Fabric.with(this, new com.crashlytics.android.Crashlytics());
    }

    private void configureStampsSdk() {
        // Saved preferences win over the platform resources: a stored language "en" and country
        // "gb" give the SDK language id "en-gb".
        final String languageCode = PrefsStore.getString(this,
                PrefsStore.PrefsFile.APP, "LANGUAGE",
                getString(R.string.platform_language_code));
        final String countryCode = PrefsStore.getString(this,
                PrefsStore.PrefsFile.APP, "COUNTRY",
                getString(R.string.platform_country_code));

        // The log level comes from the subclass's getLogLevel.
        StampsSdk.init(
            new StampsSdk.Configuration.Builder(getApplicationContext(),
                    getString(R.string.webservice_scheme),
                    getString(R.string.webservice_base_server))
                    .languageId(languageCode + "-" + countryCode)
                    .logLevel(getLogLevel())
                    .autoSaveCardNumber(true)
                    .authenticationEnabled(true)
        .build()
        );
    }

    @Override
    protected void onVersionUpgraded(int oldVersionCode, int newVersionCode) {
        super.onVersionUpgraded(oldVersionCode, newVersionCode);

        // The USER preference overrides the hard_update resource default.
        final boolean hardUpdate = PrefsStore.getBoolean(this,
                PrefsStore.PrefsFile.USER, "PREFS_KEY_SETTINGS_HARD_UPDATE",
                getResources().getBoolean(R.bool.hard_update));

        PrefsStore.putBoolean(this, PrefsStore.PrefsFile.USER,
                "FORCED_UPDATE_MODE", false);
        PrefsStore.remove(this, PrefsStore.PrefsFile.USER,
                "LAST_REWARD_SEEN_POSITION");

        // Cached data is cleared on every upgrade, not only on hard ones.
        clearCachedData();

        // With hard update on and a threshold resource of 20, an upgrade from version 15 wipes
        // user data, while one from 20 or later keeps it.
        if (hardUpdate && oldVersionCode < getResources().getInteger(R.integer.hard_update_for_versions_previous_than_code)) {
            final boolean isTransitioning = PrefsStore.getBoolean(this,
                    PrefsStore.PrefsFile.USER, "PREFS_KEY_SETTINGS_TRANSITIONING",
                    getResources().getBoolean(R.bool.user_transitioning));

            if (isTransitioning) {
                // The transition flag and loyalty id go to the TRANSITION file, which
                // clearUserData does not clear, so they survive the wipe below.
                PrefsStore.putBoolean(this, PrefsStore.PrefsFile.TRANSITION,
                        "PREFS_KEY_TRANSITIONING_MODE", true);

                if (StampsSdk.getInstance().isLoggedIn()) {
                    PrefsStore.putString(this, PrefsStore.PrefsFile.TRANSITION,
                            "PREFS_KEY_TRANSITIONING_LOYALTY_ID", StampsSdk.getInstance().getIdentity());
                }
            }

            clearUserData();

            // This runs again after the wipe and reads the language from the APP file, which
            // clearUserData leaves untouched.
            configureStampsSdk();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        updateLanguageIfNeeded();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLanguageIfNeeded();
    }

    /**
     * Update the application language if the pre-conditions are matched.
     */
    private void updateLanguageIfNeeded() {
        final LanguageModule languageModule =
                (LanguageModule) getModuleRegistry().getModule("LanguageModule");
        // Platform defaults are applied only when no module is registered under the name
        // "LanguageModule". This runs on create and on every configuration change.
        if (languageModule == null) {
            languageCode = getString(R.string.platform_language_code);
            countryCode = getString(R.string.platform_country_code);

            setLanguage(languageCode, countryCode);
        }
    }

    public void setLanguage(String languageCode, String countryCode) {
        // The comparison runs only when both keys are already stored; on a first run the values
        // are just saved.
        if(PrefsStore.contains(this, PrefsStore.PrefsFile.APP, "LANGUAGE") &&
                PrefsStore.contains(this, PrefsStore.PrefsFile.APP, "COUNTRY")){
            String mLanguage = PrefsStore.getString(this, PrefsStore.PrefsFile.APP, "LANGUAGE", null);
            String mCountry = PrefsStore.getString(this, PrefsStore.PrefsFile.APP, "COUNTRY", null);

            // Stored values are lowercase, so a call with ("ZH", "CN") after "zh"/"cn" were saved
            // counts as unchanged and clears nothing.
            if (!languageCode.toLowerCase().equals(mLanguage)
                    || !countryCode.toLowerCase().equals(mCountry)) { // Language or country has changed, clear old data
                clearCachedData();
                StampsSdk.getInstance().changeLanguage(languageCode.toLowerCase() + "-" + countryCode.toLowerCase());
            }
        }

        PrefsStore.putString(this, PrefsStore.PrefsFile.APP,
                "LANGUAGE", languageCode.toLowerCase());
        PrefsStore.putString(this, PrefsStore.PrefsFile.APP,
                "COUNTRY", countryCode.toLowerCase());

        // This runs on every call, even when nothing changed.
        getServices().changeLanguage(languageCode.toLowerCase() + "-" + countryCode.toLowerCase());

        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    public static AppServices getServices() {
        return services;
    }

    /**
     * Clear all stored user data and caches.
     */
    public void clearUserData() {
        // Only the USER preferences file is cleared; APP and TRANSITION are kept.
        PrefsStore.clear(this, PrefsStore.PrefsFile.USER);

        StampsSdk.getInstance().clearUserData();
    }

    /**
     * Clear all stored data and caches.
     */
    public void clearCachedData() {
        // Needs attachContext to have run, since services is set there.
        services.getDataCache().clearAll();

        StampsSdk.getInstance().clearCachedData();
    }

    protected abstract LogLevel getLogLevel();

}
