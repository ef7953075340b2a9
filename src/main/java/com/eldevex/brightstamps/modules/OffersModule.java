/*
 * Adds a BsoBlock, built with the context given to the constructor, to the one-pager. It also
 * registers itself as the provider for the BSOS pager key, which getKey returns.
 */
package com.eldevex.brightstamps.modules;

import android.content.Context;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.navigation.item.KeyedItem;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.modules.ui.block.bso.BsoBlock;
import com.eldevex.framework.app.module.AppModule;

public class OffersModule implements KeyedItem, AppModule {

	private final Context context;

	public OffersModule(final Context context) {
		this.context = context;
	}

	@Override
	public String getName() {
		return "OFFERS_MODULE";
	}

	@Override
	public void initialize() {
		// One pager
		OnePagerModule onePager = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
		if (onePager != null) {
			onePager.getStorage().addItem(new BsoBlock(context));
			// If no one-pager module is found, neither the block nor the provider is added.
			onePager.getStorage().registerProvider(this);
		}
	}

	@Override
	public void afterAllModulesInitialized() {

	}

	@Override
	public String getKey() {
		return PagerItemType.BSOS.getValue();
	}

}
