/*
 * Adds the rewards page to the one-pager. At initialize it opens the module's private preferences,
 * puts a RewardsFactory built with the orientation into the shared registry and registers itself
 * as the provider for the rewards key.
 */
package com.eldevex.brightstamps.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.navigation.item.KeyedItem;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.modules.ui.rewards2.RewardsFactory;
import com.eldevex.framework.app.module.AppModule;

public class RewardsModule implements KeyedItem, AppModule {

    private final Context context;

    /**
     * Set to HORIZONTAL in the constructor and never reassigned in this class, so the factory is
     * always built horizontal.
     */
    private Orientation orientation;

    private SharedPreferences prefs;

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public RewardsModule(Context context) {
        this.context = context;
        orientation = Orientation.HORIZONTAL;
    }

    @Override
    public String getName() {
        return "REWARDS_MODULE";
    }

	@Override
	public void initialize() {
        prefs = context.getSharedPreferences("rewards_prefs", Context.MODE_PRIVATE);
        OnePagerModule onePager = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
        // If the one-pager module is missing, neither the factory nor the provider is registered.
        if (onePager != null) {
            onePager.getStorage().addItem(new RewardsFactory(orientation));
            onePager.getStorage().registerProvider(this);
        }
    }

    @Override
    public void afterAllModulesInitialized() {
    }

    @Override
    public String getKey() {
        return PagerItemType.REWARDS.getValue();
    }

}
