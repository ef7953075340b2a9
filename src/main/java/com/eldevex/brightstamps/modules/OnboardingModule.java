/*
 * Adds the join and version entries to the settings list after all modules have initialized, and
 * does nothing if no settings module is registered.
 */
package com.eldevex.brightstamps.modules;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.modules.ui.settings.VersionSettingsItem;
import com.eldevex.brightstamps.modules.ui.settings.join.JoinSettingsItem;
import com.eldevex.framework.app.module.AppModule;

public class OnboardingModule implements AppModule {

    @Override
    public String getName() {
        return "ONBOARDING_MODULE";
    }

    @Override
    public void initialize() {
    }

    @Override
    public void afterAllModulesInitialized() {
        SettingsModule settingsModule = (SettingsModule) BrightStampsApplication.getModuleRegistry().getModule("SETTINGS_MODULE");
        if (settingsModule != null) {
            
            // The two items are added in this order, join first.
            settingsModule.getStorage().addItem(new JoinSettingsItem());
            
            settingsModule.getStorage().addItem(new VersionSettingsItem());
        }
    }
}
