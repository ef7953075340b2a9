package com.eldevex.brightstamps;

import com.eldevex.brightstamps.application.BrightStampsApplication;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's Application in a new process: Robolectric keeps the app's static singletons from one
 * test to the next, so they are dropped before the app starts, as a new process would have them.
 * Screen frames only run as the test's clock moves (AppRunner.settle), so that a progress indicator
 * that turns for ever doesn't keep the main looper busy for ever. The screen is in touch mode, as a
 * phone's is: no focusable view takes the focus as a screen opens and scrolls its list to itself (the main
 * screen's list would then not be at its top and take no pull to refresh).
 */
public class TestApplication extends BrightStampsApplication {

    private static final String[] SINGLETONS = {
            "sdk.StampsSdk", "sdk.UserSessionStore", "sdk.ParticipationService", "sdk.OtpService",
            "sdk.AuthenticationRepository", "sdk.GiftingRepository", "sdk.StampsDataCache", "sdk.CurrentProgramCache",
            "sdk.BalanceRepository", "sdk.BsosRepository", "sdk.RewardsService", "sdk.ContentsRepository",
            "sdk.ContentRepository", "sdk.FaqCache", "sdk.TransactionsCache", "sdk.AnalyticsReporter",
            "sdk.PushNotificationManager", "sdk.ImageUrlProvider", "sdk.util.EncrypterPreJellyBean",
            "modules.domain.login.impl.LoginPresenterImpl",
            "modules.domain.phonelookup.impl.PhoneNumberLookupRepositoryImpl"};

    @Override
    public void onCreate() {
        // Both settings are made before super.onCreate, so the app's own start already runs under
        // them.
        ShadowChoreographer.setPaused(true);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        try {
            for (String name : SINGLETONS) {
                // Names are relative to com.eldevex.brightstamps. An unknown name throws
                // ClassNotFoundException, which is wrapped below and stops the app start.
                Class<?> type = Class.forName("com.eldevex.brightstamps." + name);
                for (Field field : type.getDeclaredFields()) {
                    // Only static fields typed as the class itself, meaning the instance holders,
                    // are set to null. Every other static value is left as it is.
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The singletons are cleared first so that the app's start builds fresh instances, the way
        // a new process would.
        super.onCreate();
    }
}
