/*
 * Adds a FooterBlock to the one-pager's storage during initialization, registers no keyed
 * provider, and does nothing if no one-pager module is registered.
 */
package com.eldevex.brightstamps.modules;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.modules.ui.block.footer.FooterBlock;
import com.eldevex.framework.app.module.AppModule;

public class FooterModule implements AppModule {

	@Override
	public String getName() {
		return "FOOTER_MODULE";
	}

	@Override
	public void initialize() {
		// One pager
		OnePagerModule onePager = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
		if (onePager != null) {
			onePager.getStorage().addItem(new FooterBlock());
		}
	}

	@Override
	public void afterAllModulesInitialized() {

	}

}
