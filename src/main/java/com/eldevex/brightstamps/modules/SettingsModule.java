/*
 * Owns the settings item list that modules such as onboarding and push fill with their entries,
 * and does no work of its own at initialize.
 */
package com.eldevex.brightstamps.modules;

import android.content.Context;

import com.eldevex.brightstamps.application.section.list.FragmentItemList;
import com.eldevex.brightstamps.application.section.list.impl.FragmentItemListImpl;
import com.eldevex.framework.app.module.AppModule;

public class SettingsModule implements AppModule {

    private FragmentItemList storage;

    private final Context context;

    public SettingsModule(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return "SETTINGS_MODULE";
    }

	@Override
	public void initialize() {
    }

    @Override
    public void afterAllModulesInitialized() {
    }

    public FragmentItemList getStorage() {
        // Built on first use, so every module that adds items shares one list whatever the call
        // order.
        if (storage == null) {
            storage = new FragmentItemListImpl(context);
        }
        return storage;
    }

}
