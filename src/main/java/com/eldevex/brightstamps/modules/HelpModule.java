/*
 * Registers under the name HELP_MODULE and does nothing at either lifecycle step.
 */
package com.eldevex.brightstamps.modules;

import com.eldevex.framework.app.module.AppModule;

public class HelpModule implements AppModule {

	@Override
	public String getName() {
		return "HELP_MODULE";
	}

	@Override
	public void initialize() {

	}

	@Override
	public void afterAllModulesInitialized() {
		
	}

}
