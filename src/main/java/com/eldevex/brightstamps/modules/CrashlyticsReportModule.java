/*
 * Keeps Crashlytics informed of login state and recent analytics activity. initialize registers
 * the module as a LoginView with the domain service so that onLoggedIn and onLoggedOut run when
 * the state changes. afterAllModulesInitialized logs the state at startup, and getTracker supplies
 * an AnalyticsTracker that stores page, event and dimension values as custom keys. Every
 * Crashlytics call is skipped while Fabric is not initialized.
 */
package com.eldevex.brightstamps.modules;

import android.content.Context;

import com.eldevex.brightstamps.analytics.AnalyticsTracker;
import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.domain.login.view.LoginView;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.framework.app.module.AppModule;

public class CrashlyticsReportModule implements LoginView, AppModule {
    private AnalyticsTracker tracker;

    @Override
    public String getName() {
        return "CRASHLYTICS_REPORT_MODULE";
    }

    @Override
    public void initialize() {
        BrightStampsApplication.getServices().getDomainService().registerView(this);
    }

    @Override
    public void afterAllModulesInitialized() {
        reportUserState();
    }

    /**
     * Logs the current state and, when logged in, tags reports with the StampsSdk identity,
     * matching what the login callbacks do.
     */
    public void reportUserState() {
        if (io.fabric.sdk.android.Fabric.isInitialized()) {
            if (!StampsSdk.getInstance().isLoggedIn()) {
                com.crashlytics.android.Crashlytics.log("User in logout state");
            } else {
                com.crashlytics.android.Crashlytics.log("User in login state");
                com.crashlytics.android.Crashlytics.setUserIdentifier(StampsSdk.getInstance().getIdentity());
            }
        }
    }

    public AnalyticsTracker getTracker() {
        // Created lazily and reused, so every caller shares one tracker that holds no state of its
        // own.
        if (tracker == null) {
            tracker = new CrashlyticsTracker();
        }
        return tracker;
    }

    @Override
    public void onLoggedIn() {
        if (io.fabric.sdk.android.Fabric.isInitialized()) {
            com.crashlytics.android.Crashlytics.log("User in login state");
            com.crashlytics.android.Crashlytics.setUserIdentifier(StampsSdk.getInstance().getIdentity());
        }
    }

    @Override
    public void onLoggedOut() {
        if (io.fabric.sdk.android.Fabric.isInitialized()) {
            com.crashlytics.android.Crashlytics.log("User in logout state");
        }
    }

    /**
     * Each setString overwrites the previous value for its key, so a report carries only the
     * latest page, the latest event and the latest value for each dimension. For example,
     * setDimension(3, "x") writes key "dimension-3".
     */
    private static class CrashlyticsTracker implements AnalyticsTracker {
        @Override
        public void trackPage(final Context context, final String screenName) {
            if (io.fabric.sdk.android.Fabric.isInitialized()) {
                com.crashlytics.android.Crashlytics.setString("page", screenName);
            }
        }

        @Override
        public void trackEvent(final AnalyticsEvent event) {
            if (io.fabric.sdk.android.Fabric.isInitialized()) {
                // The stored value is the event's toString, so what appears depends on how
                // AnalyticsEvent formats itself.
                com.crashlytics.android.Crashlytics.setString("event", event.toString());
            }
        }

        @Override
        public void setDimension(final int dimension, final String value) {
            if (io.fabric.sdk.android.Fabric.isInitialized()) {
                com.crashlytics.android.Crashlytics.setString("dimension-" + Integer.toString(dimension), value);
            }
        }
    }
}
