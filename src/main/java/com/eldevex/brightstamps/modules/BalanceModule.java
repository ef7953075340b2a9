/*
 * Adds a BalanceBlock to the one-pager and registers itself as the provider for the BALANCE pager
 * key. If no one-pager module is found, nothing is added.
 */
package com.eldevex.brightstamps.modules;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.navigation.item.KeyedItem;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.modules.ui.block.balance.BalanceBlock;
import com.eldevex.framework.app.module.AppModule;

public class BalanceModule implements KeyedItem, AppModule {

	@Override
	public String getName() {
		return "BRIGHT_STAMPS_MODULE";
	}

	@Override
	public void initialize() {
		// One pager
		final OnePagerModule onePager = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
		if (onePager != null) {
			onePager.getStorage().addItem(new BalanceBlock());
			onePager.getStorage().registerProvider(this);
		}
	}

	@Override
	public void afterAllModulesInitialized() {

	}

	@Override
	public String getKey() {
		return PagerItemType.BALANCE.getValue();
	}

}
