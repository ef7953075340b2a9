/*
 * Gives a dialog fragment lazy access to an analytics tracker: the first getAnalytics call looks
 * up the analytics module in the application's module registry and caches its tracker, or a no-op
 * tracker when no module is registered, so callers never receive null.
 */
package com.eldevex.brightstamps.modules.ui.fragment;

import android.app.DialogFragment;

import com.eldevex.brightstamps.analytics.AnalyticsTracker;
import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.modules.AnalyticsModule;
import com.eldevex.brightstamps.modules.util.NoOpAnalytics;

public class AnalyticsDialogFragment extends DialogFragment {

    /**
     * Null until the first getAnalytics call, so subclasses should read it through that method.
     */
    protected AnalyticsTracker analytics;

    private void initAnalytics() {
        AnalyticsModule analyticsModule = (AnalyticsModule) BrightStampsApplication.getModuleRegistry()
                .getModule("ANALYTICS_MODULE");
        if (analyticsModule != null) {
            analytics = analyticsModule.getTracker();
        } else {
            analytics = new NoOpAnalytics();
        }
    }

    public AnalyticsTracker getAnalytics() {
        if (analytics == null) {
            initAnalytics();
        }
        return analytics;
    }

}
