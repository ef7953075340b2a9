/*
 * Shows the main settings list and records the page view in analytics. onCreate colours the status
 * bar, fetches the storage from the registered settings module, inflates the shared settings
 * layout and sets an adapter over the primary items on the list container.
 */
package com.eldevex.brightstamps.modules.ui.activity.settings;

import android.os.Bundle;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.section.list.FragmentItemList;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.SettingsModule;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.language.TabsPagerAdapter;
import com.eldevex.brightstamps.modules.ui.component.view.LinearFragmentList;

public class SettingsActivity extends BaseActivity {

    private FragmentItemList settings;

    private LinearFragmentList container;
    private TabsPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the colour is applied while the layout is still being
        // created.
        setStatusBarColor(getResources().getColor(R.color.mainBrand));

        SettingsModule settingsSystemModule = ((SettingsModule) BrightStampsApplication
        		.getModuleRegistry().getModule("SETTINGS_MODULE"));

        settings = settingsSystemModule.getStorage();

        setContentView(R.layout.activity_settings);
        container = (LinearFragmentList) findViewById(R.id.settings_container_list);
        // Passes the primary items from getItems, whereas the debug screen passes
        // getSecondaryItems.
        adapter = new TabsPagerAdapter(getFragmentManager(), settings.getItems());
        container.setAdapter(adapter);
        // The page is tracked only after the adapter is set. Because this is outside any
        // savedInstanceState check, a recreated activity tracks the page again.
        getAnalytics().trackPage(this, getResources().getString(R.string.analytics_page_options_settings));
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.settings_screenTitle_settings);
    }
}
