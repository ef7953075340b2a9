/*
 * Owns the shared pager item registry that other modules fill with items and keyed providers, and
 * names the activity that shows them. Other modules look it up by the name "MODULE_NAME".
 */
package com.eldevex.brightstamps.modules;

import android.content.Context;

import com.eldevex.brightstamps.application.navigation.registry.PagerItemRegistry;
import com.eldevex.brightstamps.application.navigation.registry.impl.PagerItemRegistryImpl;
import com.eldevex.framework.app.module.AppModule;

public class OnePagerModule implements AppModule {

    private Context context;

    private PagerItemRegistry storage;

    public OnePagerModule(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return "MODULE_NAME";
    }

	@Override
	public void initialize() {

    }

    @Override
    public void afterAllModulesInitialized() {
    }

    public Class getActivityClass() {
        return com.eldevex.brightstamps.modules.ui.activity.onepager.OnePagerActivity.class;
    }

    public PagerItemRegistry getStorage() {
        // Created on first call, so a module that calls getStorage from its own initialize gets
        // the same registry whatever the initialization order.
        if (storage == null) {
            storage = new PagerItemRegistryImpl(context);
        }
        return storage;
    }

}
