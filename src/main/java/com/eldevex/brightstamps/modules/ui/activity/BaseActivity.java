/*
 * Base activity that applies the app's chosen locale and sets up analytics on creation, then
 * configures a shared toolbar on start. On creation it first forces the locale held by the
 * language module onto resources and the default Locale. It then stores an analytics tracker,
 * falling back to a no-op tracker when no analytics module is registered. On start, if the layout
 * has a toolbar with id default_toolbar, it fills it from overridable hooks for title, text
 * colour, background and navigation icon. Status bar helpers use Integer.MIN_VALUE to mean "no
 * colour" below Lollipop.
 */
package com.eldevex.brightstamps.modules.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldevex.brightstamps.analytics.AnalyticsTracker;
import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.AnalyticsModule;
import com.eldevex.brightstamps.modules.LanguageModule;
import com.eldevex.brightstamps.modules.util.NoOpAnalytics;

import java.util.Locale;

public class BaseActivity extends Activity {

    protected AnalyticsTracker analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before subclasses call setContentView, since they call super.onCreate first, so
        // views they inflate resolve strings with the chosen locale.
        applyLocale();
        initAnalytics();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Done in onStart rather than onCreate so the subclass has already set its content view;
        // layouts without this toolbar id get null here and are left alone.
        Toolbar toolbar = (Toolbar) findViewById(R.id.default_toolbar);
        if (toolbar != null) {
            TextView label = (TextView) toolbar.findViewById(R.id.core_label_toolbar);
            // The hooks return resource ids, and -1 means "keep whatever the layout defines".
            if (getToolbarTextColorRes() != -1) {
                label.setTextColor(getResources().getColor(getToolbarTextColorRes()));
            }
            label.setText(getToolbarTitle());
            if (getToolbarBackgroundRes() != -1) {
                toolbar.setBackgroundResource(getToolbarBackgroundRes());
            }
            toolbar.setNavigationIcon(getNavigationIconRes());
            // The navigation icon only closes this activity; it does not navigate up a hierarchy.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplied on every configuration change so the chosen locale stays in force on resources
        // after the system delivers a new configuration.
        applyLocale();
    }

    private void initAnalytics() {
        // Modules are looked up by string key. The no-op fallback keeps analytics non-null, so
        // callers such as getAnalytics().trackEvent need no null checks.
        AnalyticsModule module = (AnalyticsModule) BrightStampsApplication.getModuleRegistry().getModule("ANALYTICS_MODULE");
        if (module != null) {
            analytics = module.getTracker();
        } else {
            analytics = new NoOpAnalytics();
        }
    }

    private void applyLocale() {
        LanguageModule module = (LanguageModule) BrightStampsApplication.getModuleRegistry().getModule("LanguageModule");
        // Without a registered module or a set locale, the device's own locale stays in effect.
        if (module != null && module.getLocale() != null) {
            Locale currentLanguage = module.getLocale();
            // Also sets the JVM default so locale-dependent calls like String.format follow the
            // same language as the resources.
            Locale.setDefault(currentLanguage);
            Configuration configuration = new Configuration();
            configuration.locale = currentLanguage;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    public AnalyticsTracker getAnalytics() {
        return analytics;
    }

    /**
     * Integer.MIN_VALUE is rejected, so passing back a value read by getStatusBarColor on an older
     * device is a no-op. Clearing the translucent flag and adding the system-bar-background flag
     * is what lets setStatusBarColor take effect.
     */
    protected final void setStatusBarColor(int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && statusBarColor > Integer.MIN_VALUE) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Returns Integer.MIN_VALUE below Lollipop, where the window has no status bar colour to read.
     */
    public final int getStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getWindow().getStatusBarColor();
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * The layout flags let content draw under the status bar, and the transparent colour then
     * shows that content through it.
     */
    protected final void enableTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Default hooks: empty title, back-arrow icon, and -1 for background and text colour so
     * onStart leaves those untouched.
     */
    protected String getToolbarTitle() {
        return "";
    }

    protected int getNavigationIconRes() {
        return R.drawable.general_arrow_back_icon;
    }

    protected int getToolbarBackgroundRes() {
        return -1;
    }

    protected int getToolbarTextColorRes() {
        return -1;
    }

}
