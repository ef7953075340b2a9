/*
 * Registers under the name CONTENT_MODULE and does nothing at either lifecycle step.
 */
package com.eldevex.brightstamps.modules;

import com.eldevex.framework.app.module.AppModule;

public class ContentModule implements AppModule {

	@Override
	public String getName() {
		return "CONTENT_MODULE";
	}

	@Override
	public void initialize() {

	}

	@Override
	public void afterAllModulesInitialized() {

	}

}
