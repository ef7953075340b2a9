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
        BrightStampsApplication.getComponent().getLoginPresenter().registerView(this);
    }

    @Override
    public void afterAllModulesInitialized() {
        reportUserState();
    }

    public void reportUserState() {
        if (a.a.a.a.c.j()) {
            if (!StampsSdk.getInstance().isLoggedIn()) {
                com.a.a.a_2.a("User in logout state");
            } else {
                com.a.a.a_2.a("User in login state");
                com.a.a.a_2.b(StampsSdk.getInstance().getIdentity());
            }
        }
    }

    public AnalyticsTracker getTracker() {
        if (tracker == null) {
            tracker = new CrashlyticsTracker();
        }
        return tracker;
    }

    @Override
    public void onLoggedIn() {
        if (a.a.a.a.c.j()) {
            com.a.a.a_2.a("User in login state");
            com.a.a.a_2.b(StampsSdk.getInstance().getIdentity());
        }
    }

    @Override
    public void onLoggedOut() {
        if (a.a.a.a.c.j()) {
            com.a.a.a_2.a("User in logout state");
        }
    }

    private static class CrashlyticsTracker implements AnalyticsTracker {
        @Override
        public void trackScreen(final Context context, final String screenName) {
            if (a.a.a.a.c.j()) {
                com.a.a.a_2.a("page", screenName);
            }
        }

        @Override
        public void trackEvent(final AnalyticsEvent event) {
            if (a.a.a.a.c.j()) {
                com.a.a.a_2.a("event", event.toString());
            }
        }

        @Override
        public void setDimension(final int dimension, final String value) {
            if (a.a.a.a.c.j()) {
                com.a.a.a_2.a("dimension-" + Integer.toString(dimension), value);
            }
        }
    }
}
