package com.eldevex.framework.app.module;

/**
 * Base Interface that must be implemented by Android Modules
 *
 */
public interface AppModule {

    /**
     * Return the given module name tag
     * @return The current module name
     */
    String getName();

    /**
     * This operation will be invoked after all modules have completed registration
     * with the ModuleRegistry.
     */
    void initialize();

    /**
     * This operation will be invoked after all modules have been initialized.
     */
    void afterAllModulesInitialized();
}
