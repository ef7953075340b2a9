/*
 * Concrete application that chooses the modules this build registers with the framework registry
 * and turns SDK logging off. Modules are registered in a fixed order, with analytics last. The
 * analytics module receives a TalkingData tracker and the crash report module's tracker, so the
 * crash module is created and registered before it.
 */
package com.eldevex.brightstamps.application;

import com.eldevex.brightstamps.analytics.talkingdata.TalkingDataTracker;
import com.eldevex.brightstamps.baidu.BaiduPushRegistrar;
import com.eldevex.brightstamps.modules.AnalyticsModule;
import com.eldevex.brightstamps.modules.BalanceModule;
import com.eldevex.brightstamps.modules.ContentModule;
import com.eldevex.brightstamps.modules.CrashlyticsReportModule;
import com.eldevex.brightstamps.modules.ErrorHandlingModule;
import com.eldevex.brightstamps.modules.FooterModule;
import com.eldevex.brightstamps.modules.GiftingModule;
import com.eldevex.brightstamps.modules.HelpModule;
import com.eldevex.brightstamps.modules.LanguageModule;
import com.eldevex.brightstamps.modules.LeaderboardsModule;
import com.eldevex.brightstamps.modules.NotificationInAppModule;
import com.eldevex.brightstamps.modules.OffersModule;
import com.eldevex.brightstamps.modules.OnboardingModule;
import com.eldevex.brightstamps.modules.OnePagerModule;
import com.eldevex.brightstamps.modules.ProgramModule;
import com.eldevex.brightstamps.modules.PushNotificationModule;
import com.eldevex.brightstamps.modules.RewardsModule;
import com.eldevex.brightstamps.modules.SettingsModule;
import com.eldevex.framework.app.registry.ModuleRegistry;
import com.eldevex.framework.log.LogLevel;

/**
 * Application.
 *
 */
public class BrightStampsApplication extends AppComponent {

    /**
     * Empty: setup happens in the framework callbacks and in AppComponent.attachContext.
     */
    public BrightStampsApplication() {
    }

    @Override
    protected void registerModules(ModuleRegistry registry)
    {
        registry.register(new SettingsModule(getApplicationContext()));
        registry.register(new OnePagerModule(getApplicationContext()));
        registry.register(new OnboardingModule());
        registry.register(new ProgramModule(getApplicationContext()));
        registry.register(new BalanceModule());
        registry.register(new RewardsModule(getApplicationContext()));
        registry.register(new ErrorHandlingModule());
        registry.register(new OffersModule(getApplicationContext()));
        // The push module gets a registrar object alongside the application context.
        registry.register(new PushNotificationModule(getApplicationContext(),new BaiduPushRegistrar()));
        registry.register(new ContentModule());
        registry.register(new HelpModule());
        registry.register(new FooterModule());
        registry.register(new NotificationInAppModule(getApplicationContext()));
        // AppComponent.updateLanguageIfNeeded looks up a module under the name "LanguageModule"
        // and applies the platform default language only when none is found.
        registry.register(new LanguageModule(getApplicationContext()));
        registry.register(new GiftingModule());
        registry.register(new LeaderboardsModule());

        // Kept in a local so its tracker can be handed to the analytics module below.
        CrashlyticsReportModule crashlyticsModule = new CrashlyticsReportModule();
        registry.register(crashlyticsModule);

        // Add module to keep track of interactions, registered last
        registry.register(new AnalyticsModule(getApplicationContext(),
                new TalkingDataTracker(getApplicationContext()),
                crashlyticsModule.getTracker()
        ));
    }

    @Override
    protected LogLevel getLogLevel() {
        // NO_LOG is passed to the SDK configuration built in AppComponent.configureStampsSdk.
        return LogLevel.NO_LOG;
    }

}
