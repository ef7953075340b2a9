/*
 * Adds a LeaderboardBlock to the one-pager's storage during initialization and registers no keyed
 * provider. Nothing happens if no OnePagerModule is registered as MODULE_NAME.
 */
package com.eldevex.brightstamps.modules;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.modules.ui.block.leaderboard.LeaderboardBlock;
import com.eldevex.framework.app.module.AppModule;

public class LeaderboardsModule implements AppModule {

	@Override
	public String getName() {
		return "LEADERBOARDS_MODULE";
	}

	@Override
	public void initialize() {
		// One pager
		final OnePagerModule onePager = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
		if (onePager != null) {
			onePager.getStorage().addItem(new LeaderboardBlock());
		}
	}

	@Override
	public void afterAllModulesInitialized() {

	}

}
