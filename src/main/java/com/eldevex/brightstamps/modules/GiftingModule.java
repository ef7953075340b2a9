/*
 * Registers under the name GIFTING_MODULE and does nothing at either lifecycle step.
 */
package com.eldevex.brightstamps.modules;

import com.eldevex.framework.app.module.AppModule;

public class GiftingModule implements AppModule {

	@Override
	public String getName() {
		return "GIFTING_MODULE";
	}

	@Override
	public void initialize() {

	}

	@Override
	public void afterAllModulesInitialized() {

	}

}
